/*
 * Computes a paint's line height as descent minus ascent, rounded up; ascent -11.2 and descent 3.0
 * give 15.
 */
package com.bridevo.config;

import android.graphics.Paint;

public class MyTypeface {
    public static int getFontHeight(Paint font) {
        Paint.FontMetrics fm = font.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
