/*
 * Draws the remaining seconds as three padded digits, starting 7 px in, over a 137 px wide time
 * background.
 */
package com.bridevo.view;

import android.graphics.Canvas;

public class TimeView{
	public TimeView(){
	}
	public void update(float dt){
	}
	
	public int getWidth() {
		return Bitmaps.Time_bg.getWidth();
	}
	public void render(Canvas canvas,float x,float y,int n){
		int width = 137;
		Bitmaps.drawTimeBg(canvas,x,y,width);
		Bitmaps.drawNumber(canvas,n,x+7,y);
	}
}
