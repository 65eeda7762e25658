// Stand-in for Google sign-in's entry point: a(activity, options) gives the client whose Intent the
// host answers; a(resultIntent) gives the finished Task with the account or an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class a {
	public static GoogleSignInClient a(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static Task<GoogleSignInAccount> a(Intent data) {
		e_2 result = new e_2(data);
		return result.b() ? Task.forResult(result.a()) : Task.forException(new ApiException(result.getStatus()));
	}
}
