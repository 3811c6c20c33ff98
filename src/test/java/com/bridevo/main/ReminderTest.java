/*
 * Tests the evening reminder end to end: the alarm setupAlarm schedules, the notification
 * AlarmNotification posts, its off switch, and the re-arming on boot. Everything is read from
 * Robolectric's alarm and notification shadows.
 */
package com.bridevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private List<ScheduledAlarm> alarms() {
        // Gives a fresh list of what is scheduled at the moment of each call.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
    }

    @Test
    public void setupAlarmLeavesOneDailyAlarmAtTheNextNinePm() {
        BrideVoActivity.setupAlarm(context);
        // Called twice: the second call carries an equal PendingIntent, so it replaces the first
        // alarm and the count stays 1.
        BrideVoActivity.setupAlarm(context);
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Read in the default time zone, the same one Calendar.getInstance used in setupAlarm.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // ahead lies in (0, one day] because setupAlarm pushes a time at or before now to the next
        // day.
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmPostsTheReminderUnlessItIsTurnedOff() {
        new AlarmNotification().onReceive(context, new Intent());
        Notification posted = shadowOf(notifications).getNotification(AlarmNotification.EXERCISE_ID);
        assertEquals(context.getString(R.string.notification_content),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The mask checks only the auto-cancel bit, whatever other flags are set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(BrideVoActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cleared first, so the null below comes from the switched-off run and not from the first
        // notification.
        notifications.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("apply_notification", false).commit();
        new AlarmNotification().onReceive(context, new Intent());
        assertNull(shadowOf(notifications).getNotification(AlarmNotification.EXERCISE_ID));
    }

    @Test
    public void bootArmsTheAlarmAgain() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast to the receivers registered for it; whichever answers must
        // leave exactly one alarm.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms().size());
    }
}
