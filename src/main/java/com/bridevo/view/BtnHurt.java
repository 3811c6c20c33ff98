/*
 * Draws a toggle button at the right of the bottom panel, sized from the bounds of its single
 * character and drawn with one of three bitmaps. The constructor reads AnimView's size statics and
 * Bitmaps, so it must be built after surfaceCreated and Bitmaps.Init.
 */
package com.bridevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

public class BtnHurt{
	private int x,y,width,height;
	private boolean pressed,hurt;
	private Rect src,dst;
	private TextPaint mPaintHurt = new TextPaint();
	private static final String HURT = "痛";
	private int text_x,text_y;
	public BtnHurt(Context context){
		mPaintHurt.setStrokeWidth(10);
		mPaintHurt.setTextSize(AnimView.DocHeight - Bitmaps.getDp2Pixel(30));
		mPaintHurt.setColor(0xffffffff);
		mPaintHurt.setStyle(Paint.Style.FILL);
		mPaintHurt.setAntiAlias(true);
		mPaintHurt.setTextAlign(Paint.Align.CENTER);
		Rect bounds = new Rect();  
		mPaintHurt.getTextBounds(HURT, 0, 1, bounds);
		int w = bounds.width(),h=bounds.height();
		// The button adds 30 dp across and 20 dp down to the glyph, sits 5 dp from the right edge
		// and is centred in the bottom DocHeight strip.
		width = w+Bitmaps.getDp2Pixel(30);
		height = h+Bitmaps.getDp2Pixel(20);
		x = AnimView.ViewWidth-width-Bitmaps.getDp2Pixel(5);
		y = AnimView.ViewHeight-AnimView.DocHeight/2-height/2;	
		pressed=false;
		hurt=false;
		text_x = x+width/2;
		// Puts the baseline so the glyph is centred: centre plus half its height less its descent.
		text_y = y+height/2+h/2-bounds.bottom;
		// All three bitmaps are drawn with the pressed bitmap's size as source.
		src = new Rect(0,0,Bitmaps.BtnHurtPressed.getWidth(),Bitmaps.BtnHurtPressed.getHeight());
		dst = new Rect(x,y,x+width,y+height);
	}
	public void setPressed(boolean pressed){
		this.pressed = pressed;
	}
	public void setHurt(boolean hurt){
		this.hurt = hurt;
	}
	public boolean getHurt(){
		return hurt;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public void update(){
	}
	/**
	 * Pressed takes precedence over hurt; the colour is set only when not pressed, so pressed text
	 * keeps the last colour.
	 */
	public void render(Canvas canvas){
		if(pressed){
			canvas.drawBitmap(Bitmaps.BtnHurtPressed, src, dst, null);
			canvas.drawText(HURT, text_x, text_y, mPaintHurt);
		}else{
			if(hurt){
				mPaintHurt.setColor(0xffffffff);
				canvas.drawBitmap(Bitmaps.BtnHurt, src, dst, null);
			}else{
				mPaintHurt.setColor(0xff444444);
				canvas.drawBitmap(Bitmaps.BtnNHurt, src, dst, null);
			}
			canvas.drawText(HURT, text_x, text_y, mPaintHurt);
		}
	}
}
