/*
 * Runs the login, logout, share, app-request and Graph API calls of FacebookWrapper against the
 * started AppActivity. Each call starts an activity for a result. FbHost.answer replies with a
 * result code and an Intent built from CallbackManager's extras and then runs the posted work.
 * FbHost.last parses the JSON argument of the newest script line. The tests then check the Intent
 * the wrapper sent, the callback's type and success code, and the token state the wrapper reports.
 * setUp clears the current AccessToken, so each test starts logged out.
 */
package in.mellavo.common;

import static com.facebook.CallbackManager.*;
import static in.mellavo.common.FbHost.answer;
import static in.mellavo.common.FbHost.last;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;

import in.mellavo.GameSpecific;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FacebookWrapperTest {
	AppActivity a;

	@Before
	public void setUp() throws Exception {
		a = FbHost.start();
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * Builds a granted-login reply for user 42 with three granted permissions, a name, an email
	 * and one friend. The token expires at the given time, so 1 gives a token that has already
	 * expired.
	 */
	static Intent account(String token, long expires) {
		return new Intent().putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_USER_ID, "42").putExtra(EXTRA_EXPIRES, expires)
				.putStringArrayListExtra(EXTRA_GRANTED, new ArrayList<>(Arrays.asList("email", "public_profile", "user_friends")))
				.putExtra(EXTRA_ACCOUNT, "{\"name\":\"Ann\",\"email\":\"ann@example.com\",\"friends\":[{\"id\":\"7\",\"name\":\"Bob\"}]}");
	}

	@Test
	public void loginEndsInCallbackWithTokenPermissionsAndMe() throws Exception {
		FacebookWrapper.login("email,public_profile");
		Intent asked = answer(a, Activity.RESULT_OK, account("tok1", Long.MAX_VALUE));
		// A read-permission login is sent without the publish flag. The default of true makes a
		// missing extra fail the check.
		assertFalse(asked.getBooleanExtra(EXTRA_PUBLISH, true));
		JSONObject cb = last();
		assertEquals("login", cb.getString("type"));
		// Success is 0 for a granted login and -1 for a cancel or an error, as the next test
		// shows.
		assertEquals(0, cb.getInt("success"));
		assertEquals("tok1", cb.getString("accessToken"));
		assertEquals(2, cb.getString("permissions").split(",").length); // only those asked for
		assertEquals("42", cb.getString("id"));
		assertEquals("Ann", cb.getString("name"));
		assertEquals("ann@example.com", cb.getString("email"));
		assertTrue(FacebookWrapper.isFacebookLoggedIn());
		assertEquals("tok1", FacebookWrapper.getAccessToken());

		FacebookWrapper.logout();
		assertFalse(FacebookWrapper.isFacebookLoggedIn());
		assertEquals("", FacebookWrapper.getAccessToken());
	}

	@Test
	public void cancelledOrFailedLoginAndPublishLoginAndExpiredToken() throws Exception {
		FacebookWrapper.login("email");
		answer(a, Activity.RESULT_CANCELED, null);
		assertEquals(-1, last().getInt("success"));
		FacebookWrapper.login("email");
		// An OK result that carries an error still reports failure.
		answer(a, Activity.RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "denied"));
		assertEquals(-1, last().getInt("success"));
		assertFalse(FacebookWrapper.isFacebookLoggedIn());

		FacebookWrapper.login("publish_actions");
		// Asking for publish_actions makes this a publish login. The default of false makes a
		// missing extra fail the check.
		assertTrue(answer(a, Activity.RESULT_OK, account("old", 1)).getBooleanExtra(EXTRA_PUBLISH, false));
		assertEquals(0, last().getInt("success"));
		// an expired token is still a login, but no token is handed out
		assertTrue(FacebookWrapper.isFacebookLoggedIn());
		assertEquals("", FacebookWrapper.getAccessToken());
	}

	@Test
	public void sharesReportThroughLinkShare() throws Exception {
		FacebookWrapper.shareLink("https://example.com/x");
		// answer returns the Intent the wrapper sent, so this checks the shared link, and the
		// callback below checks the post id from the reply.
		assertEquals("https://example.com/x", answer(a, Activity.RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, "p1")).getStringExtra(EXTRA_LINK));
		JSONObject cb = last();
		assertEquals("linkShare", cb.getString("type"));
		assertEquals("p1", cb.getString("postId"));
		assertEquals(0, cb.getInt("success"));

		FacebookWrapper.sharePhotoOnFb();
		// A cancelled share reports success 1. The media list that was sent holds only photo:none.
		assertEquals(Arrays.asList("photo:none"), answer(a, Activity.RESULT_CANCELED, null).getStringArrayListExtra(EXTRA_MEDIA));
		assertEquals(1, last().getInt("success"));

		FacebookWrapper.shareVideo();
		Intent asked = answer(a, Activity.RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "upload failed"));
		// The video is the second media entry, a path ending in share_video.mp4. An error reply
		// gives success 2 and passes the error text on.
		assertTrue(asked.getStringArrayListExtra(EXTRA_MEDIA).get(1).endsWith("/share_video.mp4"));
		assertEquals(2, last().getInt("success"));
		assertEquals("upload failed", last().getString("error"));
	}

	@Test
	public void appRequestsReportIdAndRecipients() throws Exception {
		FacebookWrapper.appRequests("{\"message\":\"Play\",\"to\":\"7,8\",\"title\":\"Solitaire\"}");
		Intent asked = answer(a, Activity.RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_ID, "r1")
				.putStringArrayListExtra(EXTRA_RECIPIENTS, new ArrayList<>(Arrays.asList("7", "8"))));
		// The to field of the request JSON reaches the dialog unchanged.
		assertEquals("7,8", asked.getStringExtra(EXTRA_TO));
		JSONObject cb = last();
		assertEquals("appRequest", cb.getString("type"));
		assertEquals("r1", cb.getString("request"));
		assertEquals("7,8", cb.getString("to"));
		assertEquals(0, cb.getInt("success"));
		// two people invited, not the 4 characters of "7,8,"
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("event invite") && l.msg.contains("count=2 ")));

		// nobody chosen: no callback; cancelled: request -2
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		FacebookWrapper.appRequests("{\"message\":\"Play\"}");
		answer(a, Activity.RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_ID, "r2"));
		assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
		FacebookWrapper.appRequests("{}");
		answer(a, Activity.RESULT_CANCELED, null);
		assertEquals(-2, last().getInt("request"));
		assertEquals(1, last().getInt("success"));
	}

	@Test
	public void onApiSavesAnswerAndTellsScriptOnlyWithToken() throws Exception {
		// Without an access token the call produces no script line, even after the posted work
		// runs.
		FacebookWrapper.onApi("/me/friends", "GET", "{\"fields\":\"name\"}", 3);
		ShadowLooper.idleMainLooper();
		assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());

		FacebookWrapper.login("user_friends");
		answer(a, Activity.RESULT_OK, account("tok2", Long.MAX_VALUE));
		// The apiId names the saved file, friendsData3.json, and the callback passes that file
		// name rather than the data itself. The saved answer holds the friend from the login
		// reply.
		FacebookWrapper.onApi("/me/friends", "GET", "{\"fields\":\"name\"}", 3);
		ShadowLooper.idleMainLooper();
		JSONObject cb = last();
		assertEquals("api", cb.getString("type"));
		assertEquals("friendsData3.json", cb.getString("data"));
		assertEquals(3, cb.getInt("apiId"));
		JSONObject saved = new JSONObject(GameSpecific.loadFromLocalStorage("friendsData3.json"));
		assertEquals("Bob", saved.getJSONArray("data").getJSONObject(0).getString("name"));
	}
}
