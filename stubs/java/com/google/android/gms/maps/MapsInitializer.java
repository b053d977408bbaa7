// Stand-in for the Google Maps SDK's MapsInitializer: the plain map needs no set-up, so
// initialize only logs the call.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
		Log.i(GoogleMap.TAG, "initialize");
	}
}
