/*
 * Stand-in for the Parse push receiver (com.parse.ParsePushBroadcastReceiver). The real one needs
 * Parse.initialize and the closed hosted push service. This one only hands the push actions on to
 * the app's handlers.
 */
package com.parse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_OPEN.equals(intent.getAction())) {
			onPushOpen(context, intent);
		}
	}

	protected void onPushOpen(Context context, Intent intent) {
	}
}
