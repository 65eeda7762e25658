// Stand-in for Firebase Auth's sign-in result: a signed-in session.
package com.google.firebase.auth;

public class AuthResult {
	AuthResult() {
	}
}
