/*
 * Shows a map of stages and points of sale held by the ProxyService singleton. On each resume it
 * starts SplashScreen when the proxy has no highlighted venues. Otherwise it copies the proxy's
 * stage and point-of-sale tables into lists, then sets up the map and adds markers. The intent's
 * "type" extra picks what is drawn: every stage and point of sale for "localisation", or only the
 * place named by the "placeId" extra for "stage" or "pointdevente". In the single-place cases an
 * async task is also started with that id. The lists must be filled before manageIntent runs, and
 * the order of calls in onResume ensures this.
 */
package com.elterix.mawazine.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.PointOfSale;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.services.GoogleWSAsyncTaskPointOfSale;
import com.elterix.mawazine.services.GoogleWSAsyncTaskStage;
import com.elterix.mawazine.util.Helper;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Localisation extends FragmentActivity implements UiService {
	/**
	 * Set in addComponents only when a connection exists; it stays null otherwise.
	 */
	private GoogleMap googleMap = null;
	private ArrayList<Stage> stages;
	private ArrayList<PointOfSale> pointOfSales;
	/**
	 * Set by manageIntent in the single-place modes; null when placeId matched no entry.
	 */
	private Stage stage;
	private PointOfSale pointOfSale;

	/**
	 * Returns the map built in addComponents, or null before that runs or when there was no
	 * connection.
	 */
	public GoogleMap getGoogleMap() {
		return googleMap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localisation);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without highlighted venues in the proxy, the splash screen is started and nothing on
		// this screen is built.
		if (ProxyService.getInstance().getHighlightedVenues() == null) {

			Intent intent = new Intent(getApplicationContext(),
					SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}

		else {

			FlurryAgent.logEvent(getResources().getString(
					R.string.flurry_localisation));
			// getDataFromProxy fills stages and pointOfSales, which addComponents reads through
			// manageIntent, so this order must hold.
			getDataFromProxy();
			addComponents();

		}
	}

	/**
	 * Adds each option as a new marker; markers already on the map stay, so only the clear in
	 * addComponents removes earlier ones.
	 */
	public void displayPoints(ArrayList<MarkerOptions> markerOptionsPoints) {
		for (MarkerOptions markerOptionsPoint : markerOptionsPoints) {
			googleMap.addMarker(markerOptionsPoint);
		}

	}

	/**
	 * Builds one non-draggable marker per stage at its latitude and longitude, titled with the
	 * stage name and drawn with the stage icon; an empty list gives an empty result.
	 */
	private ArrayList<MarkerOptions> markerOptionsStages(
			ArrayList<Stage> stages) {
		ArrayList<MarkerOptions> markerOptionsStages = new ArrayList<MarkerOptions>();
		for (Stage stage : stages) {
			MarkerOptions markerOptions = new MarkerOptions();
			LatLng latLng = new LatLng(stage.getLatitude(), stage.getLongitude());
			markerOptions.position(latLng);
			markerOptions.title(stage.getStageName());
			markerOptions.draggable(false);
			markerOptions.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.scenemarker));
			markerOptionsStages.add(markerOptions);
		}
		return markerOptionsStages;
	}

	/**
	 * Same as markerOptionsStages but for points of sale, titled with the name and drawn with the
	 * point-of-sale icon.
	 */
	private ArrayList<MarkerOptions> markerOptionsPointOfSales(
			ArrayList<PointOfSale> pointOfSales) {
		ArrayList<MarkerOptions> markerOptionsPointOfSales = new ArrayList<MarkerOptions>();
		for (PointOfSale pointOfSale : pointOfSales) {
			MarkerOptions markerOptions = new MarkerOptions();
			LatLng latLng = new LatLng(pointOfSale.getLatitude(),
					pointOfSale.getLongitude());
			markerOptions.position(latLng);
			markerOptions.title(pointOfSale.getName());
			markerOptions.draggable(false);
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.posmaker));
			markerOptionsPointOfSales.add(markerOptions);
		}
		return markerOptionsPointOfSales;
	}

	private void manageIntent() {
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// Defaults to -2 when the extra is absent, so the lookups below then find nothing unless a
		// place has that id.
		int placeId = intent.getIntExtra("placeId", -2);

		// The three type values are checked independently; a type that matches none of them draws
		// no markers.
		if (type.equals("localisation")) {
			ArrayList<MarkerOptions> markerOptionsStages = markerOptionsStages(stages);
			displayPoints(markerOptionsStages);
			ArrayList<MarkerOptions> markerOptionsPointOfSales = markerOptionsPointOfSales(pointOfSales);
			displayPoints(markerOptionsPointOfSales);
		}

		if (type.equals("stage")) {
			// Looks up the stage by id in the list built from the proxy, draws only that marker,
			// then starts GoogleWSAsyncTaskStage with this activity and the id.
			stage = returnStage(placeId);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(stage.getLatitude(), stage.getLongitude()));
			markerOptions.title(stage.getStageName());
			markerOptions.draggable(false);
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.scenemarker));
			googleMap.addMarker(markerOptions);
			GoogleWSAsyncTaskStage googleWSAsyncTask = new GoogleWSAsyncTaskStage(
					this);
			googleWSAsyncTask.execute(placeId);

		}
		if (type.equals("pointdevente")) {
			// Same steps as the stage case, using the point-of-sale list, its icon and
			// GoogleWSAsyncTaskPointOfSale.
			pointOfSale = returnPointOfSale(placeId);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(pointOfSale.getLatitude(),
					pointOfSale.getLongitude()));
			markerOptions.title(pointOfSale.getName());
			markerOptions.draggable(false);
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.posmaker));
			googleMap.addMarker(markerOptions);
			GoogleWSAsyncTaskPointOfSale googleWSAsyncTaskPointOfSale = new GoogleWSAsyncTaskPointOfSale(
					this);
			googleWSAsyncTaskPointOfSale.execute(placeId);
		}

	}

	/**
	 * These UiService callbacks and freeCacheMemory do nothing on this screen.
	 */
	@Override
	public void connectionListener(Object object) {

	}

	@Override
	public void notificationWebService() {

	}

	@Override
	public void getDataFromProxy() {
		// Copies the proxy's hashtables into fresh lists, in Hashtable enumeration order rather
		// than id order. When the stage table is null nothing is copied, and both lists keep their
		// previous contents, which are null on the first run.
		if (ProxyService.getInstance().getStagesDict() != null) {
			Hashtable<Integer, Stage> stageDict = ProxyService.getInstance()
					.getStagesDict();
			stages = new ArrayList<Stage>();
			Enumeration<Integer> enumer1 = stageDict.keys();
			int keyFromTable;
			while (enumer1.hasMoreElements()) {
				keyFromTable = enumer1.nextElement();
				stages.add(stageDict.get(keyFromTable));
			}
			Hashtable<Integer, PointOfSale> pointOfSalesDict = ProxyService
					.getInstance().getPointsDict();
			pointOfSales = new ArrayList<PointOfSale>();
			Enumeration<Integer> enumer2 = pointOfSalesDict.keys();
			while (enumer2.hasMoreElements()) {
				keyFromTable = enumer2.nextElement();

				pointOfSales.add(pointOfSalesDict.get(keyFromTable));
			}
		}

	}

	@Override
	public void addComponents() {

		// The map is set up only when there is a connection; otherwise a dialog is shown whose OK
		// button goes back.
		if (Helper.hasConnection(this)) {

			SupportMapFragment map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map));
			googleMap = map.getMap();
			// Each resume adds the markers again, so the previous ones go first.
			googleMap.clear();

			// Tapping a marker's info window only closes it.
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					marker.hideInfoWindow();
				}
			});

			googleMap.setMyLocationEnabled(true);

			try {
				MapsInitializer.initialize(this);
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			}
			// The camera opens on this fixed point at zoom level 12, whatever markers are drawn.
			LatLng POSITION = new LatLng(33.986926, -6.852379);

			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					POSITION, 12);
			googleMap.animateCamera(cameraUpdate, null);
			// Runs last so the markers go onto the cleared and configured map.
			manageIntent();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("");
			alertDialog
					.setMessage(getResources().getString(R.string.noInternet));
			alertDialog.setButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Leaves the screen, since there is no map to show without a
							// connection.
							onBackPressed();

						}
					});
			alertDialog.show();
		}

	}

	/**
	 * Linear scan that returns the first stage whose id equals placeId, or null when none does.
	 */
	private Stage returnStage(int placeId) {
		for (Stage stage : stages) {

			if (stage.getStageId() == placeId) {
				return stage;
			}
		}
		return null;
	}

	/**
	 * Same lookup over the points of sale.
	 */
	private PointOfSale returnPointOfSale(int placeId) {
		for (PointOfSale pointOfSale : pointOfSales) {

			if (pointOfSale.getPointOfSaleId() == placeId) {
				return pointOfSale;
			}
		}
		return null;
	}

	@Override
	public void freeCacheMemory() {

	}

}
