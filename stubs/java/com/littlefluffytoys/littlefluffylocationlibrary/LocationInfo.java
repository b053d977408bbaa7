// Stand-in for the Little Fluffy Location Library's LocationInfo
// (com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo): a small replacement whose
// lastLat/lastLong are the most recent last known location among Android's location providers
// (0, 0 when none has a fix).
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationInfo {

	public double lastLat;

	public double lastLong;

	public LocationInfo(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location latest = null;
		for (String provider : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (latest == null || location.getTime() > latest.getTime())) {
				latest = location;
			}
		}
		if (latest != null) {
			lastLat = latest.getLatitude();
			lastLong = latest.getLongitude();
		}
		if (LocationLibrary.showDebugOutput) {
			Log.d(LocationLibrary.TAG, "last location " + lastLat + "," + lastLong);
		}
	}
}
