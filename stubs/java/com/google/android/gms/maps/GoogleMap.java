// Stand-in for the Google Maps SDK's GoogleMap: draws nothing; it keeps and logs what it is given
// (markers, polylines, camera, my-location flag, info-window listener) so it can be read back.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	static final String TAG = "GoogleMap";

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraUpdate camera;
	private boolean myLocationEnabled;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		Log.i(TAG, "addMarker " + marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		Log.i(TAG, "addPolyline " + options.getPoints());
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		Log.i(TAG, "clear");
	}

	/** The camera moves at once; the plain map has no animation to report to the callback. */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		camera = update;
		Log.i(TAG, "animateCamera " + update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		Log.i(TAG, "setMyLocationEnabled " + enabled);
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public CameraUpdate getCamera() {
		return camera;
	}
}
