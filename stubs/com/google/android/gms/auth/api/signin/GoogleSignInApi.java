// Stand-in for Google sign-in's API: reads the sign-in result from the result Intent the host returns.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
	GoogleSignInResult getSignInResultFromIntent(Intent data);
}
