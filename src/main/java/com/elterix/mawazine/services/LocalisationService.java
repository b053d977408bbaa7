package com.elterix.mawazine.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Process-wide holder of the user's position, read from the last location Android's location
 * service knows (GPS, else network). Until one is known the position stays 0, 0.
 */
public class LocalisationService {

	private static LocalisationService instance;
	private Context context;
	private double latitude;
	private double longitude;

	private LocalisationService(Context context) {
		this.context = context;
	}

	public static synchronized LocalisationService getInstance(Context context) {
		if (instance == null) {
			instance = new LocalisationService(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Reads the last known location into latitude and longitude; keeps them when none is known.
	 */
	public void getLatAndLong() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// location permission refused
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
