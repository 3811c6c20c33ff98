/*
 * Runs a frame loop on its own thread: whenever at least 27 ms have passed, it locks the view's
 * canvas, calls update with elapsed seconds and render under the holder's lock, then posts the
 * frame. setClose ends the loop after its current pass.
 */
package com.norrinor.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RenderThread extends Thread {
	private static final boolean mShowFPS = false;

	private static final long spanTime = 27;
	private long lastFPS;
	private long fps;
	private long recordedFPS;

	private volatile boolean bRunning = false;
	private SurfaceView mRenderView;
	
	public RenderThread(SurfaceView view) {
		mRenderView = view;
	}

	@Override
	public void run() {
		long lastFrame = System.currentTimeMillis();
		bRunning = true;
		lastFPS = 0;
		while(bRunning) {
			long now = System.currentTimeMillis();
			long delta = now - lastFrame;
			if(delta >= spanTime && (mRenderView != null)) {
				SurfaceHolder surfaceHolder = mRenderView.getHolder();
				Canvas canvas = surfaceHolder.lockCanvas(null);
				
				if(canvas != null) {
					synchronized (surfaceHolder) {
						// Delta is in milliseconds, so a 54 ms gap is passed as 0.054 seconds.
						update(delta / 1000.0f);
						render(canvas);
						showFPS(canvas);
					}
						
					surfaceHolder.unlockCanvasAndPost(canvas);

					// Only a posted frame resets the timer, so a null canvas is retried on the
					// next pass.
					lastFrame = now;
					fps++;
				}
			}
			
			// Count frames drawn over the last second
			if(now - lastFPS > 1000) {
				lastFPS = now;
				// getFPS reports the frames posted during the last one-second window.
				recordedFPS = fps;
				fps = 0;
			}

			Std.Sleep(1);
		}
	}
	
	public long getFPS() {
		return recordedFPS;
	}
	
	public boolean getRunning() {
		return bRunning;
	}
	public void setClose() {
		bRunning = false;
	}
	
	public void update(float delta) {
		
	}

	public void render(Canvas canvas) {
		canvas.drawColor(0xff000000);
	}
	
	private void showFPS(Canvas canvas) {
	}
}
