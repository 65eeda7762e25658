package in.mellavo;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import in.mellavo.common.Analytics;
import in.mellavo.common.Friends;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.pspn.XPromoConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

/**
 * The game's side of the common code: its local storage, its script callbacks and its settings.
 */
public class GameSpecific {
	private static Context context;
	/**
	 * Starts false, and nothing here sets it back.
	 */
	private static boolean platformInit = false;

	public static void setContext(Context c) {
		context = c;
	}

	/**
	 * Opens the engine's storage, where the script keeps its JSON files.
	 */
	public static boolean initLocalStorage(Context c) {
		Cocos2dxLocalStorage.setContext(c);
		// These are the database file and table of the engine's storage; other names would open an
		// empty store and leave saved data unread.
		return Cocos2dxLocalStorage.init("jsb.sqlite", "data");
	}

	/**
	 * null when nothing is stored under the key.
	 */
	public static String loadFromLocalStorage(String key) {
		return Cocos2dxLocalStorage.getItem(key);
	}

	public static void saveToLocalStorage(String key, String value) {
		Cocos2dxLocalStorage.setItem(key, value);
	}

	/**
	 * Runs function("data") in the script, data written as a script string.
	 */
	public static void sendCallBack(String function, String data) {
		// Backslashes are doubled first, or the backslashes added before quotes would be doubled
		// too. Example: a"b\c becomes a\"b\\c.
		String quoted = data.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
		// function goes in unescaped, so it must be a script expression such as "utilObj.x".
		Cocos2dxJavascriptJavaBridge.evalString(function + "(\"" + quoted + "\")");
	}

	/**
	 * Called by the script once its platform init is done; tracking then goes through the script.
	 */
	public static void setPlatformInitCompleted() {
		platformInit = true;
	}

	public static boolean platformInitCompleted() {
		return platformInit;
	}

	/**
	 * The server answers {"c": controller, "a": action, "s": 1 on success, "d": data}; the
	 * controller's handler gets the action and data.
	 */
	public static void processResponse(String response) {
		try {
			JSONObject resp = new JSONObject(response);
			// A missing "c" or "a" throws, and the error is only logged to Analytics.
			String controller = resp.getString("c");
			String action = resp.getString("a");
			// A missing "s" reads as 0, so it counts as failure.
			boolean success = resp.optInt("s") == 1;
			// null when "d" is absent or not an object, so the handlers must accept null.
			JSONObject data = resp.optJSONObject("d");
			if (controller.equals("track")) {
				// Track's handler takes a failure flag and Friends' a success flag, hence the
				// negation here only.
				Track.respHandler(action, data, !success);
			} else if (controller.equals("friends")) {
				Friends.respHandler(action, data, success);
			} else {
				Log.i("Solitaire", "No handler for controller " + controller + ";Action:" + action);
			}
		} catch (Exception e) {
			Analytics.logException(e);
		}
	}

	/**
	 * Fetches every "url,file;" pair of fileList into the files dir, in the background. name only
	 * labels the log lines; the other arguments are not used here.
	 */
	public static void downloadFile(final String name, final String fileList, String arg1, String arg2, String arg3) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// split drops trailing empty pieces, and a pair without a comma is skipped.
				for (String pair : fileList.split(";")) {
					// The last comma splits the pair, so the URL may hold commas but the file name
					// may not: "h/a,b,x.png" fetches "h/a,b" into x.png.
					int comma = pair.lastIndexOf(',');
					if (comma < 0) {
						continue;
					}
					// A failed pair is logged and the loop goes on with the next one.
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(pair.substring(0, comma)).openConnection();
						try (InputStream in = connection.getInputStream();
							 OutputStream out = new FileOutputStream(new File(PSUtil.getFilesDirPath(), pair.substring(comma + 1)))) {
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) > 0) {
								out.write(buffer, 0, n);
							}
						} finally {
							connection.disconnect();
						}
						Log.i("Solitaire", "Downloaded " + pair + " for " + name);
					} catch (Exception e) {
						Log.i("Solitaire", "Download failed " + pair + " for " + name + ": " + e.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * The game's server client id, for the id token and server auth code of Google sign-in.
	 */
	public static String getGoogleSignInClient() {
		return "000000000000-solitaire.apps.googleusercontent.com";
	}

	public static String getPushNotifChannelName() {
		return XPromoConstants.NOTIFICATION_CHANNEL_PUSH_NAME;
	}

	/**
	 * Remote config keys are the script's; the native side gives no defaults of its own.
	 */
	public static Map<String, Object> getRemoteConfigsMapDefaults() {
		return new HashMap<>();
	}

	public static void remoteConfigFetchOnSuccess() {
		// The script callback gets an empty string as its argument.
		sendCallBack("utilObj.remoteConfigFetchOnSuccess", "");
	}

	public static void remoteConfigFetchOnFailure() {
		sendCallBack("utilObj.remoteConfigFetchOnFailure", "");
	}

	public static void updateCurrentConsentStatusToGame(boolean consented) {
		// The script gets "true" or "false" as a string.
		sendCallBack("adsObj.updateCurrentConsentStatus", "" + consented);
	}

	public static void updateUserChosenConsentStatusToGame(boolean optedOut, String reason) {
		try {
			sendCallBack("adsObj.updateUserChosenConsentStatus",
					new JSONObject().put("optedOut", optedOut).put("reason", reason).toString());
		} catch (Exception e) {
			Analytics.logException(e);
		}
	}

	/**
	 * Kept under solitaire_firebase_token, then given to the script.
	 */
	public static void saveUpdatedFirebaseToken(String token) {
		try {
			// The token still goes to the script if saving it fails.
			saveToLocalStorage("solitaire_firebase_token", token);
		} catch (Exception e) {
			Analytics.logException(e);
		}
		sendCallBack("userObj.updateFirebaseToken", token);
	}

	/**
	 * Hands the push's data payload, as JSON, to the script.
	 */
	public static void handleFirebasePropertyNotif(RemoteMessage remoteMessage) {
		sendCallBack("utilObj.handleFirebasePropertyNotif", new JSONObject(remoteMessage.getData()).toString());
	}
}
