package com.elterix.mawazine.pojos;

/**
 * A point of a directions web service answer, with the field names its JSON uses (lat, lng).
 */
public class LocationWS {

	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

}
