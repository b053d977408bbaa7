// Stand-in for the Google Maps SDK's Marker: a marker added to the plain map, built from its options.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	/** The plain map shows no info window, so there is nothing to hide; the call is logged. */
	public void hideInfoWindow() {
		android.util.Log.i("GoogleMap", "hideInfoWindow " + this);
	}

	@Override
	public String toString() {
		return options.getTitle() + " " + options.getPosition();
	}
}
