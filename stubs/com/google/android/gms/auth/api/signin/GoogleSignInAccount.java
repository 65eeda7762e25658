// Stand-in for Google sign-in's account: id, email, display name, id token and server auth code.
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

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}
}
