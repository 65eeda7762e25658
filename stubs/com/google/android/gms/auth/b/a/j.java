// Stand-in for Play Games sign-in's result reader: the result Intent the host returns, as e_2.
package com.google.android.gms.auth.b.a;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.e_2;

public class j {
	public static e_2 a(Intent data) {
		return new e_2(data);
	}
}
