// Stand-in for Play services' Auth entry point: GoogleSignInApi reads the Play Games sign-in result
// Intent the host returns.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
	public static final GoogleSignInApi GoogleSignInApi = GoogleSignInResult::new;
}
