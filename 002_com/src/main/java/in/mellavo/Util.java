package in.mellavo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import in.mellavo.common.PSUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers and the notification counters, kept in the SharedPreferences file named by the
 * first argument ("notification" for the alarms).
 */
public class Util {
	private static final String NOTIF_PREFS = "notification";
	private static Context context;
	private static long appStartTime;

	/**
	 * Also notes the app's start time, in ms.
	 */
	public static void setContext(Context c) {
		context = c;
		// Every call resets the start time, so a later call moves it.
		appStartTime = System.currentTimeMillis();
	}

	public static String getAppStartTime() {
		return "" + appStartTime;
	}

	/**
	 * Seconds, while getCurrentTimestampMs gives milliseconds.
	 */
	public static long getCurrentTimestamp() {
		return PSUtil.getCurrentTimestamp();
	}

	public static long getCurrentTimestampMs() {
		return System.currentTimeMillis();
	}

	public static int getDayOfYear() {
		// 1 to 366, in the device's time zone.
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * dd-MM-yyyy, as Game.getCurrentDauDay parses it.
	 */
	public static String getTodaysDate() {
		// Local date. The once-a-day slots and the daily count reset when this string changes.
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
	}

	public static String getOsVersion() {
		return PSUtil.getOsVersion();
	}

	public static String getBuildVersion() {
		return PSUtil.getBuildVersion();
	}

	public static void sendJSCallBack(String function, String data) {
		GameSpecific.sendCallBack(function, data);
	}

	public static boolean getNotifTriggeredOrClicked(String prefsName, String key, Context ctx) {
		return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void setNotifTriggeredOrClicked(String prefsName, boolean value, String key, Context ctx) {
		ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	/**
	 * The morning slot can be taken once a day.
	 */
	public static boolean canSetMorningNotifTriggered(String prefsName) {
		// An unset date reads as "", so the slot is free on the first day.
		return !getTodaysDate().equals(prefs(prefsName).getString("morning_notif_date", ""));
	}

	public static void setMorningNotifTriggered(String prefsName) {
		prefs(prefsName).edit().putString("morning_notif_date", getTodaysDate()).apply();
	}

	/**
	 * The evening slot can be taken once a day.
	 */
	public static boolean canSetEveningNotifTriggered(String prefsName) {
		return !getTodaysDate().equals(prefs(prefsName).getString("evening_notif_date", ""));
	}

	public static void setEveningNotifTriggered(String prefsName) {
		prefs(prefsName).edit().putString("evening_notif_date", getTodaysDate()).apply();
	}

	/**
	 * false once today's notifications reach Game.getOverallNotifsCap().
	 */
	public static boolean canShowOverallNotifCapReached() {
		try {
			// Always reads the "notification" file, so it sees only counts incremented under that
			// name.
			return todaysOverallNotifs(prefs(NOTIF_PREFS)) < Game.get().getOverallNotifsCap();
		} catch (Exception e) {
			Log.i("Solitaire", "Notifs: no game data for the overall cap");
			// Without game data, no cap applies.
			return true;
		}
	}

	public static void incrementOverallNotif(String prefsName) {
		SharedPreferences prefs = prefs(prefsName);
		// On a new day the stored count is ignored, so the first increment writes 1.
		prefs.edit().putString("overall_notif_date", getTodaysDate())
				.putInt("overall_notif_count", todaysOverallNotifs(prefs) + 1).apply();
	}

	private static int todaysOverallNotifs(SharedPreferences prefs) {
		if (!getTodaysDate().equals(prefs.getString("overall_notif_date", ""))) {
			return 0;
		}
		return prefs.getInt("overall_notif_count", 0);
	}

	/**
	 * false once Game.getNotifsCap() power-up notifications have gone out, until
	 * Game.getNotifsCooldown() days have passed since the last one.
	 */
	public static boolean canPowerUpNotifTrigger(String prefsName) {
		try {
			return powerUpNotifs(prefs(prefsName)) < Game.get().getNotifsCap();
		} catch (Exception e) {
			Log.i("Solitaire", "Notifs: no game data for the power-up cap");
			return true;
		}
	}

	public static void incrementPowerUpNotif(String prefsName) {
		SharedPreferences prefs = prefs(prefsName);
		// The time is in seconds, to match the cooldown check.
		prefs.edit().putInt("power_up_notif_count", powerUpNotifs(prefs) + 1)
				.putLong("power_up_notif_last", getCurrentTimestamp()).apply();
	}

	/**
	 * The power-up notifications counted since the last cooldown: the count starts again once
	 * Game.getNotifsCooldown() days have passed since the last one.
	 */
	private static int powerUpNotifs(SharedPreferences prefs) {
		try {
			// Cooldown days become seconds: 3 days gives 259200. An unset last time of 0 puts the
			// gap past any cooldown, so the count starts at 0.
			if (getCurrentTimestamp() - prefs.getLong("power_up_notif_last", 0) < Game.get().getNotifsCooldown() * 86400L) {
				return prefs.getInt("power_up_notif_count", 0);
			}
		} catch (Exception e) {
			// Without game data the count reads as 0.
			Log.i("Solitaire", "Notifs: no game data for the power-up cooldown");
		}
		return 0;
	}

	/**
	 * The key's spelling is what is stored; changing it starts the count from 0.
	 */
	public static int getNotifsRecievedCount() {
		return prefs(NOTIF_PREFS).getInt("notifs_recieved_count", 0);
	}

	public static void setNotifsRecievedCount(int count) {
		prefs(NOTIF_PREFS).edit().putInt("notifs_recieved_count", count).apply();
	}

	private static SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
