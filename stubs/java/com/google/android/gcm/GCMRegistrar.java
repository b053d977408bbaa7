// Stand-in for the Google Cloud Messaging registration client (com.google.android.gcm.GCMRegistrar):
// a plain stand-in. The registration id is kept in SharedPreferences and is "" until one is stored;
// register reaches no server, it only logs the request.
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";

	private static final String PREFERENCES = "com.google.android.gcm";

	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		Log.d(TAG, "checkDevice: " + context.getPackageName());
	}

	public static void checkManifest(Context context) {
		Log.d(TAG, "checkManifest: " + context.getPackageName());
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Log.d(TAG, "register (no server here) for senders " + java.util.Arrays.toString(senderIds));
	}
}
