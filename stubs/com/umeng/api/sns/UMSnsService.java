/*
 * Both overloads open Android's chooser instead of the real SDK's own share page.
 */
package com.umeng.api.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Stand-in for an outside social network SDK that no registry serves. Sharing hands on to
 * Android's own share sheet; the listener argument is not used.
 */
public class UMSnsService {
    public static void shareToSina(Context context, String text, Object listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * The map carries no text, so the share sheet opens empty.
     */
    public static void shareToSina(Context context, Map<String, Object> data, Object listener) {
        shareToSina(context, (String) null, listener);
    }
}
