package com.taltavik.athome.util;

import com.taltavik.athome.http.AtHomeHttpClient;

/**
 * Whether a user is signed in to the account server.
 */
public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public boolean isLoggedIn() {
		// Signed in exactly while the HTTP client holds a session id; no network call is made.
		return AtHomeHttpClient.getInstance().getSessionId() != null;
	}
}
