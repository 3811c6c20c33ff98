/*
 * Receives broadcasts and responds to each one by running BrideVoActivity's alarm setup.
 */
package com.bridevo.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceStarter extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action and extras are ignored, so every broadcast triggers the same setup.
		BrideVoActivity.setupAlarm(context);
	}
}
