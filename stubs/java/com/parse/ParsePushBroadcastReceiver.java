/*
 * Stand-in for the Parse push receiver (com.parse.ParsePushBroadcastReceiver). The real one needs
 * Parse.initialize and the closed hosted push service. This one shows a push that arrives as a
 * notification, whose tap sends the open action back, and hands that open to the app's handler.
 */
package com.parse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each receive broadcast with a readable JSON payload into a notification that shows its
 * alert text.
 */
public class ParsePushBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";

	private static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";

	private static final String KEY_PUSH_DATA = "com.parse.Data";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_RECEIVE.equals(intent.getAction())) {
			onPushReceive(context, intent);
		} else if (ACTION_PUSH_OPEN.equals(intent.getAction())) {
			onPushOpen(context, intent);
		}
	}

	protected void onPushReceive(Context context, Intent intent) {
		String data = intent.getStringExtra(KEY_PUSH_DATA);
		String alert;
		try {
			alert = new JSONObject(data).optString("alert");
		} catch (JSONException e) {
			return;
		}
		int id = (int) System.currentTimeMillis();
		Intent open = new Intent(ACTION_PUSH_OPEN).setPackage(context.getPackageName()).putExtra(KEY_PUSH_DATA, data);
		PendingIntent tap = PendingIntent.getBroadcast(context, id, open, PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		}
		manager.notify(id, builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(alert).setContentIntent(tap).setAutoCancel(true).build());
	}

	/**
	 * Empty in this stub; Parse's default opens the app's launch activity and records the open
	 * through ParseAnalytics.
	 */
	protected void onPushOpen(Context context, Intent intent) {
	}
}
