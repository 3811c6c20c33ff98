/*
 * No save code is needed here: the preference framework writes each flip to the default
 * SharedPreferences at once, where the tests read it back.
 */
package com.bridevo.main;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows R.xml.preference: the reminder switch "apply_notification" that AlarmNotification reads.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
    }
}
