// Stand-in for the Facebook SDK's Response (com.facebook.Response): the server's answer to a
// Request, with the error when the request failed.
package com.facebook;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
