package com.elterix.mawazine.util;

/**
 * Calculs géographiques.
 */
public class Geo {

	// Rayon moyen de la Terre en km
	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * Distance along the Earth's surface (haversine) between two coordinates in degrees, in km,
	 * the unit SocialEvent prints.
	 */
	public static double distanceBetweenCoords(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
