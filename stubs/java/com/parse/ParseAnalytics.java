/*
 * Stand-in for Parse analytics (com.parse.ParseAnalytics): the hosted analytics service can't be
 * reached here, so an app open is only logged.
 */
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics {

	public static void trackAppOpened(Intent intent) {
		Log.d("ParseAnalytics", "app opened from " + intent.getAction());
	}
}
