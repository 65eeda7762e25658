// Stand-in for Firebase Auth's Play Games credential: holds the server auth code (a(code) makes one).
package com.google.firebase.auth;

public class f_2 {
	final String authCode;

	private f_2(String authCode) {
		this.authCode = authCode;
	}

	public static f_2 a(String authCode) {
		return new f_2(authCode);
	}
}
