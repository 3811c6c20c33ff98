/*
 * A Robolectric shadow that test classes install with @Config(shadows = ...). getHolder gives each
 * view one Holder. create and destroy drive that holder's registered callbacks, so a render loop
 * can start and end. Every frame posted through the holder lands in posted.
 */
package com.bridevo.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test helper that does the host's part for a SurfaceView: its holder hands out a Canvas over a
 * Bitmap the size of the view, and create/destroy call the surface callbacks.
 */
@Implements(SurfaceView.class)
public class CanvasSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    /**
     * One holder per view, so the callbacks a view registers through getHolder are the ones create
     * and destroy walk.
     */
    private final Holder holder = new Holder();
    /** The last frame that the view posted. */
    public volatile Canvas posted;

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static CanvasSurfaceView create(SurfaceView view) {
        CanvasSurfaceView shadow = Shadow.extract(view);
        for (SurfaceHolder.Callback callback : shadow.holder.getCallbacks()) {
            callback.surfaceCreated(shadow.holder);
        }
        return shadow;
    }

    public static void destroy(SurfaceView view) {
        CanvasSurfaceView shadow = Shadow.extract(view);
        for (SurfaceHolder.Callback callback : shadow.holder.getCallbacks()) {
            callback.surfaceDestroyed(shadow.holder);
        }
    }

    private class Holder extends FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            // Each lock gives a fresh bitmap, so a posted canvas holds one frame only. max(1, ...)
            // keeps createBitmap from failing on a view whose width or height is still 0.
            return new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()),
                    Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted = canvas;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored: the caller always gets a canvas over the whole view.
            return lockCanvas();
        }
    }
}
