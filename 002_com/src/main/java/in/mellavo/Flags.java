/*
 * Keeps three notification timestamps in one lazily created singleton backed by engine local
 * storage. setContext must run before get. Each get re-reads the stored JSON into the shared
 * instance. Values changed through the setters but not yet saved are replaced by the stored ones
 * whenever the JSON holds those keys. Setters change memory only, and save writes all three fields
 * back.
 */
package in.mellavo;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

/**
 * When the last notifications went out (s), kept as one JSON in local storage under
 * solitaire_flags.json: {"lastDailyNotif":0,"lastSenderNotif":0,"lastEventNotif":0}.
 */
public class Flags {
	private static final String KEY = "solitaire_flags.json";
	private static Context context;
	private static Flags flags;
	/**
	 * Each starts at 0. load keeps the current value for any key missing from the stored JSON.
	 */
	private long lastDailyNotif = 0, lastSenderNotif = 0, lastEventNotif = 0;

	private Flags() {
	}

	/**
	 * Throws until setContext has been called; every call reloads the stored values.
	 */
	public static Flags get() throws Exception {
		if (context == null) {
			throw new Exception("Flags context must be initialized before asking for flags object.");
		}
		if (flags == null) {
			flags = new Flags();
		}
		flags.load();
		return flags;
	}

	public static void setContext(Context c) {
		context = c;
	}

	private void load() {
		try {
			// Malformed data throws a JSONException, which is caught below. The fields then keep
			// the values they already had.
			JSONObject obj = new JSONObject(Cocos2dxLocalStorage.getItem(KEY));
			lastDailyNotif = obj.optLong("lastDailyNotif", lastDailyNotif);
			lastSenderNotif = obj.optLong("lastSenderNotif", lastSenderNotif);
			lastEventNotif = obj.optLong("lastEventNotif", lastEventNotif);
		} catch (Exception e) {
			Log.i("Solitaire", "No data for flags yet.");
		}
	}

	public void save(String reason) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("lastDailyNotif", lastDailyNotif);
			obj.put("lastSenderNotif", lastSenderNotif);
			obj.put("lastEventNotif", lastEventNotif);
			// Writes all three fields together, so saving after one setter also stores the other
			// two as they are in memory.
			Cocos2dxLocalStorage.setItem(KEY, obj.toString());
			Log.i("Solitaire", "Flags saved: " + reason);
		} catch (Exception e) {
			Log.i("Solitaire", "Flags not saved: " + reason + " " + e.getMessage());
		}
	}

	public long getLastDailyNotif() {
		return lastDailyNotif;
	}

	public long getLastSenderNotif() {
		return lastSenderNotif;
	}

	public long getLastEventNotif() {
		return lastEventNotif;
	}

	public void setLastDailyNotif(long ts) {
		lastDailyNotif = ts;
	}

	public void setLastEventNotif(long ts) {
		lastEventNotif = ts;
	}
}
