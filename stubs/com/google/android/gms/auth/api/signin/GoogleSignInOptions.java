// Stand-in for Google sign-in's options: f (Google sign-in) and g (Play Games sign-in) presets and
// builder a: a(clientId) asks for an id token, b() for the email, b(clientId) for a server auth
// code, a() builds.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions f = new GoogleSignInOptions(false);
	public static final GoogleSignInOptions g = new GoogleSignInOptions(true);

	final boolean games;
	String idTokenClientId, serverAuthCodeClientId;
	boolean email;

	private GoogleSignInOptions(boolean games) {
		this.games = games;
	}

	public static class a {
		private final GoogleSignInOptions options;

		public a(GoogleSignInOptions preset) {
			options = new GoogleSignInOptions(preset.games);
			options.idTokenClientId = preset.idTokenClientId;
			options.serverAuthCodeClientId = preset.serverAuthCodeClientId;
			options.email = preset.email;
		}

		public a a(String clientId) {
			options.idTokenClientId = clientId;
			return this;
		}

		public a b() {
			options.email = true;
			return this;
		}

		public a b(String clientId) {
			options.serverAuthCodeClientId = clientId;
			return this;
		}

		public GoogleSignInOptions a() {
			return options;
		}
	}
}
