package com.bridevo.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class WaitingView{
	private Paint mPaintText = new Paint();
	public WaitingView(){
		mPaintText.setColor(Color.RED);
		mPaintText.setTextSize(50);
		mPaintText.setStrokeWidth(5);
	}
	public void update(float dt){
	}
	/**
	 * Draws the name and the waiting count beside the point, mapped into the view as FlashPoint
	 * maps it, while the count is above 0.
	 */
	public void render(Canvas canvas,String str,int left,float x,float y){
		if(left<=0) return;
		x = AnimView.startX+AnimView.Rate*x;
		y = AnimView.startY+AnimView.Rate*y;
		canvas.drawText(left+" "+str, x+10, y, mPaintText);
	}
}
