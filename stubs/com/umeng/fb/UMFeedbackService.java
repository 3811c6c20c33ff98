/*
 * No feedback page is started, unlike the real SDK, so no intent reaches the test.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an outside feedback SDK that no registry serves. There is no feedback server here:
 * opening the feedback page only logs that feedback was asked for, and the rest does nothing.
 */
public class UMFeedbackService {
    public static void enableNewReplyNotification(Context context, NotificationType type) {
    }

    public static void setGoBackButtonVisible() {
    }

    public static void openUmengFeedbackSDK(Context context) {
        Log.i("UMFeedbackService", "feedback asked for by " + context.getClass().getName());
    }
}
