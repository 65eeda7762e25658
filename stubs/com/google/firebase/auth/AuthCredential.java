// Stand-in for Firebase Auth's credential: holds the Play Games server auth code.
package com.google.firebase.auth;

public class AuthCredential {
	final String authCode;

	AuthCredential(String authCode) {
		this.authCode = authCode;
	}
}
