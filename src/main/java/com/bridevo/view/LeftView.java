/*
 * Draws the "n of Times" count over the time background, which is 127 px wide, or 157 px once n
 * reaches 10.
 */
package com.bridevo.view;

import android.graphics.Canvas;

import com.bridevo.main.DoActivity;

public class LeftView{
	public int width=157;
	public LeftView(){
	}
	public void update(float dt){
	}
	
	public int getWidth() {
		return width;
	}
	public void render(Canvas canvas,float x,float y,int n){
		if(n>=10) width = 157;
		else width = 127;
		Bitmaps.drawTimeBg(canvas,x,y,width);
		Bitmaps.drawNumber2(canvas,n,DoActivity.Times,x,y);
	}
}
