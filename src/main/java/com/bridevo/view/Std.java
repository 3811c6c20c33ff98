/*
 * Sleeps the calling thread, printing and swallowing an interruption instead of throwing it.
 */
package com.bridevo.view;

public class Std {
	public static final void Sleep(long milliSeconds) {
		try {
			Thread.sleep(milliSeconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
