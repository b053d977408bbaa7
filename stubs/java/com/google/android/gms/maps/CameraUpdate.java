// Stand-in for the Google Maps SDK's CameraUpdate: the camera target and zoom a map is asked to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}

	@Override
	public String toString() {
		return target + " zoom " + zoom;
	}
}
