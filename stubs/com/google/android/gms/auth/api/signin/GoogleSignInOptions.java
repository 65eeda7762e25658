// Stand-in for Google sign-in's options: Google sign-in and Play Games sign-in presets and their
// builder, which asks for an id token, the email or a server auth code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true);

	final boolean games;
	String idTokenClientId, serverAuthCodeClientId;
	boolean email;

	private GoogleSignInOptions(boolean games) {
		this.games = games;
	}

	public static class Builder {
		private final GoogleSignInOptions options;

		public Builder(GoogleSignInOptions preset) {
			options = new GoogleSignInOptions(preset.games);
			options.idTokenClientId = preset.idTokenClientId;
			options.serverAuthCodeClientId = preset.serverAuthCodeClientId;
			options.email = preset.email;
		}

		public Builder requestIdToken(String clientId) {
			options.idTokenClientId = clientId;
			return this;
		}

		public Builder requestEmail() {
			options.email = true;
			return this;
		}

		public Builder requestServerAuthCode(String clientId) {
			options.serverAuthCodeClientId = clientId;
			return this;
		}

		public GoogleSignInOptions build() {
			// This shares the builder's object. The real build() makes a new one.
			return options;
		}
	}
}
