package in.mellavo;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

/**
 * The notifications sent, as the ":"-joined "dayType-name-timestamp" entries AlarmReceiver
 * builds, kept in local storage under solitaire_notifs_log.json: {"notifsLog":"..."}.
 */
public class NotifsLog {
	private static final String KEY = "solitaire_notifs_log.json";
	private static Context context;
	private static NotifsLog notifsLog;

	private NotifsLog() {
	}

	public static NotifsLog get() throws Exception {
		if (context == null) {
			throw new Exception("NotifsLog context must be initialized before asking for notifs log object.");
		}
		if (notifsLog == null) {
			notifsLog = new NotifsLog();
		}
		// No load happens here; every read goes to storage through getNotifsLogStr.
		return notifsLog;
	}

	public static void setContext(Context c) {
		context = c;
	}

	/**
	 * "" when nothing is logged yet.
	 */
	public static String getNotifsLogStr() {
		try {
			// A missing item, bad JSON or an absent notifsLog key all give "".
			return new JSONObject(Cocos2dxLocalStorage.getItem(KEY)).getString("notifsLog");
		} catch (Exception e) {
			Log.i("Solitaire", "No data for notifs log yet.");
			return "";
		}
	}

	/**
	 * Appends entry as given: the caller puts the ":" before every entry but the first.
	 */
	public void save(String entry) throws Exception {
		// The whole log is rewritten on each call and grows with every entry. Example: "" then
		// "a-b-1" then ":c-d-2" gives "a-b-1:c-d-2".
		Cocos2dxLocalStorage.setItem(KEY, new JSONObject().put("notifsLog", getNotifsLogStr() + entry).toString());
	}
}
