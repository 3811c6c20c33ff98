/*
 * Broadcast receiver that posts a reminder notification opening BrideVoActivity, unless the user
 * has turned the apply_notification preference off. The notification always uses EXERCISE_ID, so a
 * newer one replaces an older one still showing, and ParentActivity cancels it by the same id when
 * the app is exited.
 */
package com.bridevo.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class AlarmNotification extends BroadcastReceiver {
    /**
     * Shared with ParentActivity.clearNotification, which cancels the notification by this id.
     */
    public static int EXERCISE_ID = 1111;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing preference counts as true, so reminders stay on until the user switches them
        // off.
        boolean ifNeed = PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(
                        "apply_notification", true);
        if (ifNeed) {
            sendNotification(context);
        }
    }

    private void sendNotification(Context context) {
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = context.getString(R.string.app_name);
        long when = System.currentTimeMillis();
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon)
                .setTicker(tickerText).setWhen(when);
        CharSequence contentTitle = context.getString(R.string.app_name);
        CharSequence contentText = context.getString(R.string.notification_content);
        Intent i = new Intent(context, BrideVoActivity.class);
        // With request code 0 and no flags, every notification matches the same PendingIntent that
        // opens BrideVoActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
                0);
        Notification notification = builder.setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.notify(EXERCISE_ID, notification);
    }
}
