package com.bridevo.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * render draws nothing, so the waiting count and name passed from AnimView are not shown.
 */
public class WaitingView{
	private Paint mPaintText = new Paint();
	public WaitingView(){
		mPaintText.setColor(Color.RED);
		mPaintText.setTextSize(50);
		mPaintText.setStrokeWidth(5);
	}
	public void update(float dt){
	}
	public void render(Canvas canvas,String str,int left,float x,float y){
	}
}
