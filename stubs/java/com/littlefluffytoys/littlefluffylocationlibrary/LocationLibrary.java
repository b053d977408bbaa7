// Stand-in for the Little Fluffy Location Library's entry point
// (com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary): a small replacement. Android's
// location service already keeps the last known position that LocationInfo reads, so initialising
// only remembers the settings and logs them.
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.util.Log;

public final class LocationLibrary {

	static final String TAG = "LocationLibrary";

	static boolean showDebugOutput = false;

	private LocationLibrary() {
	}

	public static void showDebugOutput(boolean showDebugOutput) {
		LocationLibrary.showDebugOutput = showDebugOutput;
	}

	public static void initialiseLibrary(Context context, String packageName) {
		if (showDebugOutput) {
			Log.d(TAG, "initialised for " + packageName);
		}
	}
}
