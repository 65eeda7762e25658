// Stand-in for Google sign-in's entry point: getClient gives the client whose Intent the host
// answers; getSignedInAccountFromIntent gives the finished Task with the account or an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		// The activity is ignored here. The real client is built on it.
		return new GoogleSignInClient(options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		GoogleSignInResult result = new GoogleSignInResult(data);
		return result.isSuccess() ? Task.forResult(result.getSignInAccount()) : Task.forException(new ApiException(result.getStatus()));
	}
}
