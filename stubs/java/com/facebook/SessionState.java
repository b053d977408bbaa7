// Stand-in for the Facebook SDK's SessionState (com.facebook.SessionState): the states the Session
// stand-in goes through.
package com.facebook;

public enum SessionState {
	/** A new session, no token. */
	CREATED,
	/** A new session that found the token saved by an earlier opened session. */
	CREATED_TOKEN_LOADED,
	/** Signed in with the permissions asked. */
	OPENED
}
