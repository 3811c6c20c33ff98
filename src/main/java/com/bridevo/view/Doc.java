/*
 * Draws the bottom panel by stretching Bitmaps.Doc across its full width and height, then lays out
 * the given text with PaintBlack, wrapped to text_width, at 5 dp from the left and 3 dp below the
 * top. An empty string draws only the background.
 */
package com.bridevo.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;

public class Doc{
	private int x,y,width,height,text_x,text_y,text_width;
	private Rect src,dst;

	public Doc(int width,int height) {
		this.width = width;
		this.height = height;
		x = 0;
		y = AnimView.ViewHeight-height;
		text_x = Bitmaps.getDp2Pixel(5);
		text_y = y+Bitmaps.getDp2Pixel(3);
		text_width = width-Bitmaps.getDp2Pixel(Bitmaps.BtnHurtPressed.getWidth()-10);
		src = new Rect();
		src.top = 0;
		src.left = 0;
		src.bottom = Bitmaps.Doc.getHeight();
		src.right = Bitmaps.Doc.getWidth();
		dst = new Rect();
		dst.left = x;
		dst.right = x+width;
		dst.top = y;
		dst.bottom = y+height;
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
	public void render(Canvas canvas,String name){
		canvas.drawBitmap(Bitmaps.Doc, src, dst, null);
		StaticLayout layout = new StaticLayout(name, Bitmaps.PaintBlack, text_width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);        
		// Moves the origin to the text start and back, so drawing after this call is not shifted.
		canvas.translate(text_x, text_y);
		layout.draw(canvas);
		canvas.translate(-text_x, -text_y);
	}
}
