package in.mellavo.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

/** The host's part for the sign-in tests: the started app, the answers to its started-for-result Intents, the script's callbacks. */
class FbHost {
	static AppActivity start() throws Exception {
		// Without this, a missing or broken picture would decode to a blank bitmap instead of
		// null.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing or broken picture decodes to null, as on a device
		// Cleared so the new activity creates its own wrapper instead of reusing the previous
		// test's.
		FacebookWrapper.fbWrapperObj = null;
		AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Drops the start's script lines so last() sees only the test's callbacks.
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		return a;
	}

	/** Answers the Intent the app last started for a result and runs what it posts; returns that Intent. */
	static Intent answer(Activity a, int resultCode, Intent data) {
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(asked.intent, resultCode, data);
		ShadowLooper.idleMainLooper();
		// The second idle runs what the first one posted, such as the callback after the account
		// request.
		ShadowLooper.idleMainLooper();
		return asked.intent;
	}

	/** The data of the last script line, as JSON. */
	static JSONObject last() throws Exception {
		String l = Cocos2dxJavascriptJavaBridge.evaluated.get(Cocos2dxJavascriptJavaBridge.evaluated.size() - 1);
		// Expects a line of the form fn("json"). It takes the text between the first '(' and the
		// final character, reads it as a JSON string, then parses that string as an object.
		return new JSONObject((String) new JSONTokener(l.substring(l.indexOf('(') + 1, l.length() - 1)).nextValue());
	}
}
