/*
 * Draws a pulsing dot with a growing ring at a point given in picture pixels. update fades both
 * between 0 and 255 alpha, and render maps the point with AnimView's Rate and start offset.
 */
package com.bridevo.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FlashPoint{
	final static private float RADIUS = 6.0f;
	private int alphaChange = 300;
	private int radiusChange = 8;
	private Paint mPoint = new Paint();
	private Paint mPointRing;
	private float ringRadius;
	private Paint mPointName;
	public FlashPoint(int color) {
		mPoint.setStrokeWidth(10);
		mPoint.setColor(color);
		mPoint.setStyle(Paint.Style.FILL);
		mPoint.setAntiAlias(true);
		mPointRing = new Paint();
		mPointRing.setStrokeWidth(3);
		mPointRing.setColor(color);
		mPointRing.setStyle(Paint.Style.STROKE);
		mPointRing.setAntiAlias(true);
		mPointName = new Paint();
		mPointName.setStrokeWidth(10);
		mPointName.setTextSize(46);
		mPointName.setColor(Color.RED);
		mPointName.setStyle(Paint.Style.FILL);
		mPointName.setAntiAlias(true);
		ringRadius = RADIUS;
	}
	public void update(float dt){
		int argb = mPoint.getColor();
		int alpha = (argb>>24)&0xff;
		// At 300 per second and a 27 ms frame the step is int(8.1) = 8; the colour starts with
		// alpha 0 and bounces at each end.
		alpha += (int)(alphaChange*dt);
		if(alpha>=255){
			alpha = 255;
			alphaChange = -alphaChange;
		}
		if(alpha<=0){
			alpha = 0;
			alphaChange = -alphaChange;
			// Each time the fade reaches 0, the ring restarts at the dot's radius and then grows 8
			// px per second.
			ringRadius = RADIUS;
		}
		argb &= 0x00ffffff;
		argb |= (((alpha<<24))&0xff000000);
		mPoint.setColor(argb);
		mPointRing.setColor(argb);

		ringRadius += radiusChange*dt;
	}
	public void render(Canvas canvas,String str,float x,float y){
		x = AnimView.startX+AnimView.Rate*x;
		y = AnimView.startY+AnimView.Rate*y;
		canvas.drawCircle(x, y, RADIUS, mPoint);
		canvas.drawCircle(x, y, ringRadius, mPointRing);
	}

}
