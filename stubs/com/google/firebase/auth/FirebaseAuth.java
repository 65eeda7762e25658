// Stand-in for Firebase Auth: signInWithCredential signs in when the credential carries a server
// auth code (no auth server here) and keeps the session; getCurrentUser answers it or null.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
	private static final FirebaseAuth instance = new FirebaseAuth();
	private AuthResult current;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	public Task<AuthResult> signInWithCredential(AuthCredential credential) {
		if (credential.authCode == null || credential.authCode.isEmpty()) {
			Log.i("FirebaseAuth", "sign-in refused: no server auth code");
			return Task.forException(new IllegalArgumentException("no server auth code"));
		}
		current = new AuthResult();
		Log.i("FirebaseAuth", "signed in with Play Games auth code " + credential.authCode);
		return Task.forResult(current);
	}

	public AuthResult getCurrentUser() {
		return current;
	}
}
