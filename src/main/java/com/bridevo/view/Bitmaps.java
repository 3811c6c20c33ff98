/*
 * Loads the shared digit sprites, button and panel bitmaps and a grey text paint once in Init, and
 * draws numbers and the stretched time background with them. Init must run first, since every
 * other member reads these statics.
 */
package com.bridevo.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.bridevo.main.R;

public class Bitmaps {
	public static float scaleDp2Pixel;
	public static Bitmap Doc;
	/**
	 * Number[i] is the sprite for digit i, indexed by character minus '0'.
	 */
	public static Bitmap[] Number = new Bitmap[10];
	public static TextPaint PaintBlack=new TextPaint();
	public static Bitmap Xx,Time_bg,BtnHurt,BtnNHurt,BtnHurtPressed;
	public static void Init(Resources res) {
		scaleDp2Pixel = res.getDisplayMetrics().density;
		Number[0] = BitmapFactory.decodeResource(res, R.drawable.n0);
		Number[1] = BitmapFactory.decodeResource(res, R.drawable.n1);
		Number[2] = BitmapFactory.decodeResource(res, R.drawable.n2);
		Number[3] = BitmapFactory.decodeResource(res, R.drawable.n3);
		Number[4] = BitmapFactory.decodeResource(res, R.drawable.n4);
		Number[5] = BitmapFactory.decodeResource(res, R.drawable.n5);
		Number[6] = BitmapFactory.decodeResource(res, R.drawable.n6);
		Number[7] = BitmapFactory.decodeResource(res, R.drawable.n7);
		Number[8] = BitmapFactory.decodeResource(res, R.drawable.n8);
		Number[9] = BitmapFactory.decodeResource(res, R.drawable.n9);
		Xx = BitmapFactory.decodeResource(res,R.drawable.xx);
		Time_bg = BitmapFactory.decodeResource(res,R.drawable.time_bg);
		BtnHurt = BitmapFactory.decodeResource(res,R.drawable.btn_hurt);
		BtnNHurt = BitmapFactory.decodeResource(res,R.drawable.btn_nhurt);
		BtnHurtPressed = BitmapFactory.decodeResource(res,R.drawable.btn_press);
		Doc = BitmapFactory.decodeResource(res,R.drawable.doc);
		PaintBlack.setStrokeWidth(10);
		PaintBlack.setTextSize(20);
		PaintBlack.setColor(0xff555555);
		PaintBlack.setStyle(Paint.Style.FILL);
		PaintBlack.setAntiAlias(true);
	}
	/**
	 * Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5, so 138.
	 */
	public static int getDp2Pixel(int value){
		return (int) (value*scaleDp2Pixel+0.5f);
	}
	/**
	 * Values outside 0 to 999 draw nothing; others are padded to three digits 40 px apart, so 7
	 * draws 0, 0, 7.
	 */
	public static void drawNumber(Canvas canvas,int value,float x,float y){
		if(value>999 || value<0) return;
		String str = String.format("%03d",value);
		for(int i=0;i<str.length();i++){
			int u = str.charAt(i)-'0';
			canvas.drawBitmap(Number[u],x,y,null);
			x+=40;
		}
	}
	/**
	 * Draws value, then the Xx sprite 6 px lower, then tot with digits 32 px apart. Example 3 and
	 * 12: 3 at x, Xx at x+40, 1 at x+52, 2 at x+84. The value must not be negative, or the minus
	 * sign indexes outside Number.
	 */
	public static void drawNumber2(Canvas canvas,int value,int tot,float x,float y){
		String str = String.format("%d",value);
		for(int i=0;i<str.length();i++){
			int u = str.charAt(i)-'0';
			canvas.drawBitmap(Number[u],x,y,null);
			x+=40;
		}
		canvas.drawBitmap(Xx,x,y+6,null);
		x+=12;
		str =String.format("%d",tot);
		for(int i=0;i<str.length();i++){
			int u = str.charAt(i)-'0';
			canvas.drawBitmap(Number[u],x,y,null);
			x+=32;
		}
	}
	/**
	 * Stretches Time_bg to width w while keeping its own height.
	 */
	public static void drawTimeBg(Canvas canvas,float x,float y,float w){
		Rect src=new Rect();
		src.top=0;
		src.left=0;
		src.right = Time_bg.getWidth();
		src.bottom = Time_bg.getHeight();
		
		RectF dst=new RectF();
		dst.left=x;
		dst.top=y;
		dst.right = x+w;
		dst.bottom = y+Time_bg.getHeight();
		canvas.drawBitmap(Time_bg,src , dst, null);
	}
}
