/*
 * Builds the home page in the shared tab layout, arms the evening reminder on every create, and
 * sends the Start button on to DoActivity.
 */
package com.bridevo.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

/**
 * Home page: the launcher opens it. It arms the daily reminder and starts a session from Start.
 */
public class BrideVoActivity extends ParentActivity {
    /**
     * The reminder fires at this hour every evening.
     */
    private static final int ALARM_HOUR = 21;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, the same order FoodActivity keeps, so
        // ParentActivity's onCreate and setUpTab run with this page's views already in place.
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        setUpTab(Home);
        setupAlarm(this);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), DoActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Sets a daily RTC_WAKEUP alarm for AlarmNotification, first at the next 21:00. The same
     * PendingIntent is used every time, so a second call replaces the alarm.
     */
    public static void setupAlarm(Context context) {
        Intent intent = new Intent(context, AlarmNotification.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, ALARM_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 22:30, today's 21:00 has passed, so the first trigger moves to 21:00 tomorrow. At
        // exactly 21:00:00.000 the <= also moves it, so the first trigger is always in the future
        // and at most one day ahead.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device, and INTERVAL_DAY repeats it
        // every 24 hours from that first trigger.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, sender);
    }
}
