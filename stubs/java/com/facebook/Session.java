// Stand-in for the Facebook SDK's Session (com.facebook.Session): a plain sign-in stand-in. A
// session opens as soon as it is asked to, with the permissions asked, and makes up its own token;
// the token and permissions are kept in SharedPreferences, so a later new Session starts in
// CREATED_TOKEN_LOADED, and in a Bundle by saveSession for restoreSession. No login screen is shown.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Keeps one static active session and opens a session at once on the calling thread, so the status
 * callbacks run before openForPublish returns, unlike the Facebook SDK, whose opening can start a
 * login activity and report its result later.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {

		private List<String> permissions = new ArrayList<String>();

		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static final String TAG = "Session";

	private static final String PREFERENCES = "com.facebook.session";

	private static final String KEY_TOKEN = "token";

	private static final String KEY_PERMISSIONS = "permissions";

	private static final String KEY_STATE = "com.facebook.session.state";

	private static Session activeSession;

	private final SharedPreferences cache;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private SessionState state;

	private String accessToken;

	private List<String> permissions = new ArrayList<String>();

	public Session(Context context) {
		cache = context.getApplicationContext().getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		accessToken = cache.getString(KEY_TOKEN, null);
		if (accessToken != null) {
			permissions = split(cache.getString(KEY_PERMISSIONS, ""));
			state = SessionState.CREATED_TOKEN_LOADED;
		} else {
			state = SessionState.CREATED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session restoreSession(Context context, Object tokenCachingStrategy,
			StatusCallback callback, Bundle bundle) {
		// The tokenCachingStrategy argument is ignored in this stub, where the SDK uses it to load
		// the token; here the state, token and permissions come only from the Bundle.
		if (bundle == null || !bundle.containsKey(KEY_STATE)) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(KEY_STATE));
		session.accessToken = bundle.getString(KEY_TOKEN);
		session.permissions = split(bundle.getString(KEY_PERMISSIONS, ""));
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			bundle.putString(KEY_STATE, session.state.name());
			bundle.putString(KEY_TOKEN, session.accessToken);
			bundle.putString(KEY_PERMISSIONS, join(session.permissions));
		}
	}

	/** Makes a new active session and opens it (basic permissions). */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		// allowLoginUI is ignored, so a session always opens here even with no saved token, while
		// the SDK, given false, opens only from a cached token.
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForPublish(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/** Nothing closes a session in this stand-in. */
	public boolean isClosed() {
		return false;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	String getAccessToken() {
		return accessToken;
	}

	public void openForPublish(OpenRequest openRequest) {
		if (accessToken == null) {
			accessToken = UUID.randomUUID().toString();
		}
		for (String permission : openRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		state = SessionState.OPENED;
		cache.edit().putString(KEY_TOKEN, accessToken)
				.putString(KEY_PERMISSIONS, join(permissions)).commit();
		Log.d(TAG, "opened with " + permissions);
		if (openRequest.callback != null && !callbacks.contains(openRequest.callback)) {
			openRequest.callback.call(this, state, null);
		}
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** No login screen is started here, so there is no login result to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private static String join(List<String> values) {
		StringBuilder joined = new StringBuilder();
		for (String value : values) {
			joined.append(joined.length() > 0 ? "," : "").append(value);
		}
		return joined.toString();
	}

	private static List<String> split(String joined) {
		return joined.isEmpty() ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(joined.split(",")));
	}
}
