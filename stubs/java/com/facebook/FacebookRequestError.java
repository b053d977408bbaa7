// Stand-in for the Facebook SDK's FacebookRequestError (com.facebook.FacebookRequestError): a
// Request that failed (an HTTP error status, or the server could not be reached).
package com.facebook;

public class FacebookRequestError {
}
