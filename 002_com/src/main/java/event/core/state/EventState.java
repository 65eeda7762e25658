package event.core.state;

import android.util.Log;

import in.mellavo.GameSpecific;

import org.json.JSONObject;

/**
 * The running event as the script saves it in local storage under solitaire_event.json:
 * {"available":true,"running":true,"completed":false,"endTime":s,"userRank":n,"targetRank":n}.
 * Every read takes the stored state afresh; a missing key reads as false or 0.
 */
public class EventState {
	private static final String KEY = "solitaire_event.json";

	/**
	 * Each getter reparses the whole stored string, so reading several fields can mix two saves.
	 */
	private static JSONObject load() {
		try {
			// Missing or malformed JSON falls back to an empty object, so every getter gives false
			// or 0.
			return new JSONObject(GameSpecific.loadFromLocalStorage(KEY));
		} catch (Exception e) {
			Log.i("Solitaire", "No data for event yet.");
			return new JSONObject();
		}
	}

	public static boolean isEventAvailable() {
		return load().optBoolean("available");
	}

	public static boolean isEventRunning() {
		return load().optBoolean("running");
	}

	public static boolean isEventCompleted() {
		return load().optBoolean("completed");
	}

	public static long getEventEndTime() {
		return load().optLong("endTime");
	}

	public static int getUserRank() {
		return load().optInt("userRank");
	}

	public static int getTargetRank() {
		return load().optInt("targetRank");
	}

	/**
	 * Asks the script to save the event's latest state.
	 */
	public static void refreshEventData() {
		GameSpecific.sendCallBack("eventObj.refreshEventData", "");
	}
}
