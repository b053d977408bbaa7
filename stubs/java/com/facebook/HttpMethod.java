// Stand-in for the Facebook SDK's HttpMethod (com.facebook.HttpMethod): the HTTP method a Request
// is sent with.
package com.facebook;

public enum HttpMethod {
	POST
}
