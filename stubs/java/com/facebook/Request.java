// Stand-in for the Facebook SDK's Request (com.facebook.Request): a Graph request is sent to the
// festival server stand-in on this machine, at <mawazine.server>graph/<graphPath>, as a form
// carrying the parameters and the session's token; its answer comes back as a Response.
package com.facebook;

import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;

	private final String graphPath;

	private final Bundle parameters;

	private final HttpMethod httpMethod;

	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** Sends the request and waits for the answer (call it off the main thread). */
	Response executeAndWait() {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (String key : parameters.keySet()) {
				appendParameter(form, key, String.valueOf(parameters.get(key)));
			}
			if (session != null && session.getAccessToken() != null) {
				appendParameter(form, "access_token", session.getAccessToken());
			}
			URL url = new URL(System.getProperty("mawazine.server", "http://127.0.0.1:8089/")
					+ "graph/" + graphPath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(httpMethod.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return new Response(connection.getResponseCode() < 400 ? null : new FacebookRequestError());
		} catch (IOException e) {
			return new Response(new FacebookRequestError());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void appendParameter(StringBuilder form, String key, String value)
			throws IOException {
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(key, "UTF-8")).append('=')
				.append(URLEncoder.encode(value, "UTF-8"));
	}
}
