/*
 * Sleeps the current thread, printing an interruption instead of passing it on.
 */
package com.norrinor.view;

public class Std {
    public static final void Sleep(long time) {
        try {Thread.sleep(time);} catch (InterruptedException e) {e.printStackTrace();}
    }
}
