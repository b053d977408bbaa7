/*
 * On a tap on a Parse push notification, records an app-open analytics event and opens the splash
 * screen flagged as opened from a notification.
 */
package com.elterix.mawazine;

import android.content.Context;
import android.content.Intent;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

public class PushReceiver extends ParsePushBroadcastReceiver {

	  @Override
	  public void onPushOpen(Context context, Intent intent) {
	    ParseAnalytics.trackAppOpened(intent);

	    Intent notificationIntent = new Intent(context, SplashScreen.class);
	    notificationIntent.putExtra("openFromNotification", true);
	    // NEW_TASK is required when starting an activity from a receiver; CLEAR_TOP with
	    // SINGLE_TOP reuses an existing splash screen.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    
	    context.startActivity(notificationIntent);
	}
	
}
