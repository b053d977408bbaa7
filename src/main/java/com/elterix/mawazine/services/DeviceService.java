/*
 * Registers the device with a server by building a Device record from a stored random UUID, the
 * model name, the given token and the current coordinates, then posting it as JSON to the check-in
 * URL. getInstance must run before checkInDeviceAsync, because checkInDeviceAsync reads the static
 * context that getInstance sets.
 */
package com.elterix.mawazine.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elterix.mawazine.R;
import com.elterix.mawazine.pojos.Device;
import com.elterix.mawazine.util.ConstantsUrl;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

public class DeviceService {
	
	static DeviceService instance;
	public static Context context;

	/**
	 * The context is stored only on the first call; later calls return the same instance and
	 * ignore their argument.
	 */
	public static DeviceService getInstance(Context contxt) {
		if (instance == null) {
			instance = new DeviceService();
			context = contxt;
		}
		return instance;
	}

	public void checkInDeviceAsync(String token) {
		SharedPreferences projectPrefs = context.getSharedPreferences(
				context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		String uuid = projectPrefs.getString("UUID", null);
		// The UUID is created once and committed to the preference file, so each later check-in
		// from this install sends the same id.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor prefsEditor = projectPrefs.edit();
			prefsEditor.putString("UUID", uuid);
			prefsEditor.commit();
		}
		LocalisationService localisationService = LocalisationService
				.getInstance(context);
		localisationService.getLatAndLong();
		Device device = new Device(uuid, Build.MODEL, Build.MODEL, token, 3,
				localisationService.getLatitude(),
				localisationService.getLongitude());
		sendRequest(context, ConstantsUrl.DEVICE_CHECK_IN.getUrl(), device);
	}

	private void sendRequest(Context context, String url, Device device) {
		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity se = null;
		String json = new Gson().toJson(device, Device.class);

		// If the string entity cannot be built, se stays null and no request is sent.
		try {
			se = new StringEntity(json);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (se != null) {
			// Both response callbacks are empty, so neither success nor failure of the post is
			// acted on.
			client.post(context, url, se, "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {

						}

						@Override
						public void onFailure(Throwable e, String response) {

						}
					});
		}
	}

}
