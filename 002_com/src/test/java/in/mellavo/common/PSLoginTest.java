/*
 * Checks Google and Play Games sign-in against the activity that FbHost starts. answer replies to
 * the pending sign-in request and returns the intent that asked for it. Results are read from the
 * log lines that ShadowLog keeps per tag, and handleSignInResult is also called directly with
 * request and result codes.
 */
package in.mellavo.common;

import static in.mellavo.common.FbHost.answer;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PSLoginTest {
	AppActivity a;

	@Before
	public void setUp() throws Exception {
		a = FbHost.start();
	}

	/**
	 * Builds an account answer; authCode is null for plain Google sign-in and a code string for
	 * Play Games.
	 */
	static Intent account(String authCode) {
		return new Intent().putExtra("id", "g1").putExtra("email", "ann@example.com").putExtra("displayName", "Ann")
				.putExtra("idToken", "idt").putExtra("serverAuthCode", authCode);
	}

	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void googleAndPlayGamesSignInFromTheHostsAnswers() throws Exception {
		PSLogin.signInWithGoogle();
		// The Google request asks for email and carries an ID token client id; a successful answer
		// logs the email, name and ID token.
		Intent asked = answer(a, Activity.RESULT_OK, account(null));
		assertEquals(GoogleSignInClient.ACTION, asked.getAction());
		assertTrue(asked.getBooleanExtra("email", false));
		assertNotNull(asked.getStringExtra("idTokenClientId"));
		assertTrue(logged("Solitaire", "Google login results: - ann@example.com - Ann - idt"));

		PSLogin.signInWithGoogle();
		// A cancelled answer logs the failure followed directly by its status code.
		answer(a, Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 7));
		assertTrue(logged("Solitaire", "Google sign in failed7"));

		// Play Games asks for games and a server auth code client id, and the returned code goes
		// on to the Firebase credential sign-in.
		PSLogin.signInWithPlayGames();
		asked = answer(a, Activity.RESULT_OK, account("code1"));
		assertTrue(asked.getBooleanExtra("games", false));
		assertNotNull(asked.getStringExtra("serverAuthCodeClientId"));
		assertTrue(logged("FirebaseAuth", "signed in with Play Games auth code code1"));
		assertTrue(logged("Solitaire", "signInWithCredential:success"));
	}

	@Test
	public void signInResultByRequestCode() {
		// Code 10001 returns true with an OK result and false when cancelled; 10002 cancelled with
		// no intent, and an unknown code even with an OK result, both return false.
		assertTrue(PSLogin.handleSignInResult(10001, Activity.RESULT_OK, account(null)));
		assertFalse(PSLogin.handleSignInResult(10001, Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 12501)));
		assertFalse(PSLogin.handleSignInResult(10002, Activity.RESULT_CANCELED, null));
		assertFalse(PSLogin.handleSignInResult(12345, Activity.RESULT_OK, account("c")));
		// Play Games sign-in counts even when the Firebase sign-in after it fails
		assertTrue(PSLogin.handleSignInResult(10002, Activity.RESULT_OK, account(null)));
		// The Firebase sign-in answers on the main looper, so that looper is run before the
		// failure log is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(logged("Solitaire", "signInWithCredential:failure"));
	}
}
