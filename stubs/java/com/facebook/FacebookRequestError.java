// Stand-in for the Facebook SDK's FacebookRequestError (com.facebook.FacebookRequestError): what
// went wrong with a Request (HTTP status, or -1 when the server could not be reached, and the
// server's answer or the exception's message).
package com.facebook;

public class FacebookRequestError {

	private final int statusCode;

	private final String message;

	FacebookRequestError(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}
}
