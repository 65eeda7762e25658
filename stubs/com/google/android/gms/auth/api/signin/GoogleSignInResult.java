// Stand-in for Google sign-in's result, read from the result Intent the host returns: extras "id",
// "email", "displayName", "idToken", "serverAuthCode" give the account; without "id" (or without
// an Intent) it failed with "statusCode" / "statusMessage" (12501, sign-in cancelled, if absent).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
	private final GoogleSignInAccount account;
	private final Status status;

	public GoogleSignInResult(Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		if (id != null) {
			account = new GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("displayName"),
					data.getStringExtra("idToken"), data.getStringExtra("serverAuthCode"));
			status = new Status(0, null);
		} else {
			account = null;
			status = data == null ? new Status(12501, "sign-in cancelled")
					: new Status(data.getIntExtra("statusCode", 12501), data.getStringExtra("statusMessage"));
		}
	}

	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	public Status getStatus() {
		return status;
	}
}
