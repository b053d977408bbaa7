package com.elterix.mawazine.services;

import android.os.AsyncTask;

import com.elterix.mawazine.pojos.Step;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.ui.Localisation;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the directions web service for the route from the user's position to the stage whose id
 * it is run with, reads the steps of the first route and draws them on the Localisation map.
 */
public class GoogleWSAsyncTaskStage extends AsyncTask<Integer, Void, ArrayList<Step>> {

	// The service address is a setting, like the festival server's.
	public static final String DIRECTIONS_PROPERTY = "mawazine.directions";
	public static final String DIRECTIONS_DEFAULT = "http://127.0.0.1:8089/maps/api/directions/json";

	protected Localisation localisation;

	public GoogleWSAsyncTaskStage(Localisation localisation) {
		this.localisation = localisation;
	}

	@Override
	protected ArrayList<Step> doInBackground(Integer... params) {
		Stage stage = ProxyService.getInstance().getStagesDict().get(params[0]);
		return route(stage.getLatitude(), stage.getLongitude());
	}

	/**
	 * The steps from the user's position to the given point, or null when the service can't be
	 * read or finds no route.
	 */
	protected ArrayList<Step> route(double latitude, double longitude) {
		LocalisationService localisationService = LocalisationService.getInstance(localisation);
		localisationService.getLatAndLong();
		String url = System.getProperty(DIRECTIONS_PROPERTY, DIRECTIONS_DEFAULT)
				+ "?origin=" + localisationService.getLatitude() + "," + localisationService.getLongitude()
				+ "&destination=" + latitude + "," + longitude + "&sensor=false";
		try {
			Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8");
			JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
			reader.close();
			if (!"OK".equals(answer.get("status").getAsString())) {
				return null;
			}
			JsonObject leg = answer.getAsJsonArray("routes").get(0).getAsJsonObject()
					.getAsJsonArray("legs").get(0).getAsJsonObject();
			return new Gson().fromJson(leg.getAsJsonArray("steps"), new TypeToken<ArrayList<Step>>() {
			}.getType());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * One line through each step's start and the last step's end.
	 */
	@Override
	protected void onPostExecute(ArrayList<Step> steps) {
		if (steps == null || steps.isEmpty()) {
			return;
		}
		PolylineOptions polylineOptions = new PolylineOptions();
		for (Step step : steps) {
			polylineOptions.add(new LatLng(step.getStart_location().getLat(), step.getStart_location().getLng()));
		}
		Step last = steps.get(steps.size() - 1);
		polylineOptions.add(new LatLng(last.getEnd_location().getLat(), last.getEnd_location().getLng()));
		localisation.getGoogleMap().addPolyline(polylineOptions);
	}

}
