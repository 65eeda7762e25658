// Stand-in for Firebase Auth's Play Games provider: makes the credential from a server auth code.
package com.google.firebase.auth;

public class PlayGamesAuthProvider {
	public static AuthCredential getCredential(String authCode) {
		return new AuthCredential(authCode);
	}
}
