/*
 * Empty bodies: unlike the real agent, nothing is recorded.
 */
package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for an outside analytics SDK that no registry serves. Only the members that the app
 * calls are here, and they do nothing: no data is collected or sent.
 */
public class MobclickAgent {
    public static void onError(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
