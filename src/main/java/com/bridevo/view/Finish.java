package com.bridevo.view;

import android.graphics.Canvas;

/**
 * Has the update and render pair of the other views, but both do nothing.
 */
public class Finish {
	public void update(float dt) {
	}
	public void render(Canvas canvas) {
	}
}
