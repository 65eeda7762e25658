// Stand-in for Google sign-in's account: db() id, ab() email, getDisplayName(), fb() id token,
// hb() server auth code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String id, email, displayName, idToken, serverAuthCode;

	public GoogleSignInAccount(String id, String email, String displayName, String idToken, String serverAuthCode) {
		this.id = id;
		this.email = email;
		this.displayName = displayName;
		this.idToken = idToken;
		this.serverAuthCode = serverAuthCode;
	}

	public String db() {
		return id;
	}

	public String ab() {
		return email;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String fb() {
		return idToken;
	}

	public String hb() {
		return serverAuthCode;
	}
}
