// Stand-in for Google sign-in's client: getSignInIntent() is the sign-in Intent the host answers; its extras say
// what the options ask for ("games", "idTokenClientId", "serverAuthCodeClientId", "email").
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
	public static final String ACTION = "com.google.android.gms.auth.api.signin.SIGN_IN";
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Intent getSignInIntent() {
		return new Intent(ACTION)
				.putExtra("games", options.games)
				.putExtra("idTokenClientId", options.idTokenClientId)
				.putExtra("serverAuthCodeClientId", options.serverAuthCodeClientId)
				.putExtra("email", options.email);
	}
}
