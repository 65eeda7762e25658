/*
 * Turns scheduled alarm broadcasts into local game notifications, or skips them and records why.
 * onReceive sets up the shared data managers and creates the notification channels, then reads the
 * alarm type from the JSON "info" extra. It passes that type through gates: the app being in the
 * foreground, once-per-day morning and evening guards, an overall cap, 07:00 to 22:59 hours, and
 * remapping for current versus lapsed players. handleDailyNotif then picks a string resource, and
 * sendNotif applies the per-day caps kept in SharedPreferences before posting a text or image
 * notification. The static fields appLive, appPaused, textOrImage and the test settings are shared
 * across receives. notificationManager and context must be set in onReceive before any handler
 * runs.
 */
package in.mellavo;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import event.core.state.EventState;

import in.cardgame.solitaire.R;

import in.mellavo.common.Analytics;
import in.mellavo.common.Experiment;
import in.mellavo.common.Friends;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.pspn.Quests;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * Delay in milliseconds before exitApp checks again whether the app is still not live and ends
	 * the process.
	 */
	private static final int APP_STOP_INTERVAL = 60*1000;
	/**
	 * Set by handleDailyNotif: true when the message was chosen for a lapsed player. The event
	 * handlers reset it to false.
	 */
	public static boolean isLapserNotif = false ;
	public enum ERRORS { SENT_RECENTLY, C_0, C_NO_MATCH, C_SENT_RECENTLY, L_0, L_NO_MATCH, L_SENT_RECENTLY, NO_LIVES, DB_GRANTED, PU_DIFFERENT,EARLY_OR_LATE }
	/**
	 * Event handlers store the event notification type they chose here.
	 */
	public static int notifType = 0;

	/**
	 * Recomputed on every onReceive from testDays. When true, it bypasses the hour window and the
	 * foreground check, and replaces streak and lapse values with testDays.
	 */
	public static boolean inTestMode = false;

	/**
	 * Alarm type codes carried in the "type" field of the JSON info extra. In onReceive and
	 * handleDailyNotif, NOTIF_EVENT_CAN_OVERTAKE carries the new-user and power-up unlock
	 * messages, NOTIF_EVENT_OVERTAKE the mystery reward, and NOTIF_EVENT_CONTINUE the plain daily
	 * message.
	 */
	private static final int NOTIF_ORDINARY = 0;
	private static final int NOTIF_PUZZLE_PREVIEW = 1;
	private static final int NOTIF_DAILY_BONUS = 2;
	private static final int NOTIF_SPINNER = 4;
	private static final int NOTIF_WORD_HINT = 5;
	private static final int NOTIF_LETTER_HINT = 6;
	private static final int NOTIF_COUNTRY = 7;
	private static final int NOTIF_BOOSTER = 8;
	private static final int NOTIF_DAILY_QUEST = 9;
	private static final int NOTIF_STARTER = 10;
	private static final int NOTIF_DAILY_BONUS_CALENDAR = 11;
	private static final int NOTIF_GENERAL_DAILY_BONUS_CALENDAR = 12;
	private static final int NOTIF_EVENT_PODIUM = 13;
	private static final int NOTIF_EVENT_CLOSE_PODIUM = 14;
	private static final int NOTIF_EVENT_OVERTAKE = 15;
	private static final int NOTIF_EVENT_CONTINUE = 16;
	private static final int NOTIF_EVENT_CAN_OVERTAKE = 17;
	private static final int NOTIF_EVENT_ENDING = 18;
	private static final int NOTIF_EVENT_OVER = 19;
	private static final int NOTIF_EVENT_EXPIRE = 20;
	private static final int NOTIF_SPELLING_BEE = 21;
	private static final int NOTIF_VIP = 22;

	/**
	 * -1 turns test mode off. Any other value becomes both the streak and the lapsed day count on
	 * the next receive.
	 */
	public static int testDays = -1;
	public static boolean testCurPlayer = false;
	/**
	 * Extras of the most recently built notification intent, kept after sendNotif returns.
	 */
	public static Bundle lastNotifBundle = null;

	private Game game = null;
	private User user = null;
	private Quests quests = null;
	private Flags flags = null;
	private NotifsLog notifsLog = null;
	private Track track = null;
	private Context context = null;

	/**
	 * Gates logCrashlyticsException. onReceive sets it to true before anything else runs.
	 */
	private boolean isCrashlyticsInitSuccessful = false;

	/**
	 * Day-of-year of the last login, copied from game in onReceive. handleDailyNotif reads it, so
	 * onReceive must fill it first.
	 */
	private int lastLogin = 0;
	// The channel sendNotif checks is the one the notification is posted on.
	private String chnl = Constants.NOTIFICATION_CHANNEL_1;

	/**
	 * Static label for the notification style. sendNotif guesses it and the notification builders
	 * overwrite it. Tracking calls made before a send report whatever value the previous
	 * notification left here.
	 */
	public static String textOrImage = "image";
	/**
	 * Set by createNotificationChannel on every receive. sendNotif and
	 * checkIfNotificationChannelIsEnabled read it.
	 */
	public static NotificationManager notificationManager;

	private Experiment experiment = null;
	/**
	 * Either "C" plus the streak for current players or "L" plus lapsed days for lapsed players,
	 * e.g. "C5" or "L3".
	 */
	public static String trackDayValue = "";
	/**
	 * Parallel arrays filled by putValuesInArrays in ascending unlock-threshold order. Slot 0
	 * holds the power that unlocks first, along with its name and whether it is already unlocked.
	 */
	public static int unlockValues[] = new int[3];
	public static String notifNames[] = new String[3];
	public static boolean isPowerUnlock[] = new boolean[3];

	/**
	 * Set from outside through setAppLive and setAppPaused. When live and not paused, onReceive
	 * and sendNotif send nothing, and exitApp never schedules an exit.
	 */
	private static boolean appLive = false;
	private static boolean appPaused;

	/**
	 * Reports the exception through Analytics only after onReceive has set the init flag.
	 */
	private void logCrashlyticsException(Exception e) {

		if(isCrashlyticsInitSuccessful) {
			Analytics.logException(e);
		}
	}

	/**
	 * Recomputes streak and lapsed days from lastLogin and applies test overrides. It rechecks
	 * quiet hours, then chooses a message resource in layers: first from notifName or
	 * powerNotifType, then from type, then from lapser variants by the parity of lapsed days. It
	 * sends with the daily_title string as the title.
	 */
	public void handleDailyNotif(int type, String powerNotifType, String notifName)
	{

		Log.i("Solitaire", "Handling Daily Notification: " + type);

		Resources res = context.getResources();

		int curStreak = game.getConsecutiveLogins();
		game.getPersistentNotifsVariant();

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		sdf.format(cal.getTime());
		int curDay = Util.getDayOfYear();


		long lastTimeDailyNotifSent = flags.getLastDailyNotif();
		long lastTimeSenderNotifSent = flags.getLastSenderNotif();
		Util.getCurrentTimestamp();


		canDrawOverlayViews(context);

		int latestLoginDay = curDay;
		int lastLoginDay = this.lastLogin;
		// Counts days strictly between the last login and today, wrapping once across a year.
		// Example: last login on day 364 and today day 2 gives 2 - 364 - 1 = -363, plus 365, which
		// is 2.
		int lapsedDays = latestLoginDay - lastLoginDay - 1;
		if (lapsedDays < 0) {
			lapsedDays = lapsedDays + 365;
		}

		boolean curPlayer = false;
		// Current player: never logged in (0), logged in today, logged in yesterday, or a zero
		// lapse after the wrap. Example: last day 365 and today day 1 gives -365 + 365 = 0, so the
		// player counts as current.
		if (lastLoginDay == 0 || lastLoginDay == latestLoginDay || lastLoginDay == (latestLoginDay - 1) || lapsedDays == 0) {
			curPlayer = true;
		}

		// A login yesterday extends the streak by one, so a stored 4 is reported as C5.
		if (lastLoginDay == (latestLoginDay - 1)) // for consecutive users
		{
			curStreak = curStreak + 1;
		}

		// Test values replace every derived figure, including the current-player choice.
		if (inTestMode) {
			curStreak = testDays;
			lapsedDays = testDays;
			curPlayer = testCurPlayer;
		}

		String trackDay;
		if (curPlayer) {
			trackDay = "C" + curStreak;
		} else {
			trackDay = "L" + lapsedDays;
		}
		// Published statically so other code can read the label through getTrackDayValue.
		trackDayValue = trackDay;
		Analytics.alarmEventFor(trackDay, "" + type);

		if (!inTestMode) {
			int currentHour = cal.get(Calendar.HOUR_OF_DAY);


			// Quiet hours run from 23:00 to 06:59. The notification is recorded as early_or_late
			// and nothing is sent.
			if (currentHour >= 23 || currentHour < 7) {
				Track.trackCounterNative("local", "not_sent", trackDay, "early_or_late", "" + type,
						"" + lastTimeDailyNotifSent, "" + lastTimeSenderNotifSent, "0", "");
				Analytics.notifNotSentEventFor(trackDay, "" + type, "early_or_late");
				return;
			}
		}

		String morningTitle = res.getString(R.string.daily_title);
		res.getString(R.string.daily_title_2);
		res.getString(R.string.daily_title_3);

		String notifId = notifName;

		int msg;

		int dbDay = game.getNextDailyRewardDay();


		Log.i("Solitaire", "this is power up notif trigger q");

		// For this type, notifName from onReceive picks the unlock or tutorial message, and any
		// other name falls back to daily_notif. For every other type, the tracked id is fixed to
		// "daily_notif".
		if (type == NOTIF_EVENT_CAN_OVERTAKE) {
			switch (notifName) {
				case "shuffle_unlock":
					msg = R.string.shuffle_unlock;
					break;
				case "dc_unlock":
					msg = R.string.dc_unlock;
					break;
				case "tut_unfinished":
					msg = R.string.tut_unfinished;
					break;
				case "new_user":
					msg = R.string.new_user;
					break;
				case "tut_skipped":
					msg = R.string.tut_skipped;
					break;
				case "magic_unlock\ufe0f":
					msg = R.string.magic_unlock;
					break;
				default:
					msg = R.string.daily_notif;
					break;
			}
		} else {
			notifId = "daily_notif";
			msg = R.string.daily_notif;
		}


		// powerNotifType comes from the optional JSON key in onReceive. An empty or unknown value
		// falls back to both_powerups.
		if (type == NOTIF_GENERAL_DAILY_BONUS_CALENDAR) {
			switch (powerNotifType) {
				case "both_powerups":
					msg = R.string.both_powerups;
					break;
				case "magic_powerup":
					msg = R.string.magic_powerup;
					break;
				case "super_powerup":
					msg = R.string.super_powerup;
					break;
				default:
					msg = R.string.both_powerups;
					break;
			}
		}

		// These overrides run after the choices above, so for these four types the type alone
		// decides the current-player message.
		if (type == NOTIF_EVENT_OVERTAKE) {
			msg = R.string.mystery_reward;
		} else if (type == NOTIF_EVENT_CONTINUE) {
			msg = R.string.daily_notif;
		} else if (type == NOTIF_DAILY_BONUS) {
			msg = R.string.daily_bonus;
		} else if (type == NOTIF_DAILY_BONUS_CALENDAR) {
			msg = R.string.dc_calendar;
		}
		String notifText;
		int min_days;
		// Current players use msg as chosen. min_days -1 keeps the "dayType" extra empty in
		// sendNotif unless the type is the calendar notification.
		if (curPlayer)
		{
			notifText = res.getString(msg);
			isLapserNotif = false;
			min_days = -1;
		}
		else
		{
			// Only reachable when test mode sets a negative lapse, because real values were
			// already wrapped above.
			if(lapsedDays  < 0)
			{
				lapsedDays = lapsedDays + 365;
				trackDay = "L" + lapsedDays;
				trackDayValue = trackDay;
			}

			// Even lapses switch the calendar and continue types to their lapser strings. Odd
			// lapses always give lapsedDays % 4 of 1 or 3. Example: 5 days gives 1, so the
			// calendar uses mega_1; 3 days gives mega_3, and the overtake type uses
			// mystery_reward_lapser.
			if (lapsedDays % 2 == 0)
			{
				if (type == NOTIF_DAILY_BONUS_CALENDAR) { msg = R.string.dc_calendar_lapser; }
				if (type == NOTIF_EVENT_CONTINUE) { msg = R.string.daily_notif_lapser; }

			}
			else
			{
				switch(lapsedDays%4)
				{
					case 1:
						if (type == NOTIF_DAILY_BONUS_CALENDAR)
						{
							msg = R.string.dc_calendar_lapser_mega_1;
						}
						if (type == NOTIF_EVENT_OVERTAKE) {
							msg = R.string.mystery_reward;
						}
						break;

					case 3:
						if (type == NOTIF_DAILY_BONUS_CALENDAR) {
							msg = R.string.dc_calendar_lapser_mega_3;
						}
						if (type == NOTIF_EVENT_OVERTAKE) {
							msg = R.string.mystery_reward_lapser;
						}

						break;
				}

				// The daily bonus lapser string applies only to odd lapses. Even lapses keep
				// daily_bonus.
				if (type == NOTIF_DAILY_BONUS) {
					msg = R.string.daily_bonus_lapser;
				}
 			}

			Log.i("Solitaire", "Lapsed Days:"+lapsedDays);
			notifText = res.getString(msg);

			isLapserNotif = true;
			// 0 still keeps the "dayType" extra empty, because sendNotif adds it only for values
			// above zero.
			min_days = 0;
		}

		// The same text goes out as both subtitle and content, and type is passed as both alarm
		// and wh.
		sendNotif(trackDay, notifId, type, morningTitle, msg, notifText, notifText, type, false, dbDay, min_days);
	}

	/**
	 * Records whether the alarm is one of the eight event codes under the "eventNotif" key, so the
	 * trigger is tagged as event or non-event.
	 */
	public static void setNotifTriggered(int alarm, Context ctx)
	{
		boolean isEvent = false;
		for (int eventAlarm : new int[] {NOTIF_EVENT_CAN_OVERTAKE, NOTIF_EVENT_CLOSE_PODIUM, NOTIF_EVENT_OVERTAKE,
				NOTIF_EVENT_PODIUM, NOTIF_EVENT_CONTINUE, NOTIF_EVENT_ENDING, NOTIF_EVENT_EXPIRE, NOTIF_EVENT_OVER}) {
			if (alarm == eventAlarm) {
				isEvent = true;
				break;
			}
		}
		if (isEvent) {
			Util.setNotifTriggeredOrClicked("notification", true, "eventNotif",ctx);
		}
		else {
			Util.setNotifTriggeredOrClicked("notification", false, "eventNotif",ctx);
		}
	}

	/**
	 * Returns true below Lollipop and false on Lollipop and Lollipop MR1. From Marshmallow on it
	 * asks Settings, falling back to reflection when the method is missing at runtime.
	 */
	public static boolean canDrawOverlayViews(Context mContext) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				return Settings.canDrawOverlays(mContext);
			} catch (NoSuchMethodError e) {
				return canDrawOverlaysUsingReflection(mContext);
			}
		} else {
			return false;
		}
	}

	/**
	 * Calls AppOpsManager.checkOp by reflection with the op code held in OP_SYSTEM_ALERT_WINDOW.
	 * It returns true only for MODE_ALLOWED, and any reflection or invocation failure gives false.
	 */
	public static boolean canDrawOverlaysUsingReflection(Context context) {
		try {
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Class clazz = AppOpsManager.class;
			Method method = clazz.getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
			int OP_SYSTEM_ALERT_WINDOW = 24;
			int mode = ((Integer) method.invoke(appOpsManager, new Object[]{Integer.valueOf(OP_SYSTEM_ALERT_WINDOW), Integer.valueOf(Binder.getCallingUid()), context.getApplicationContext().getPackageName()}))
					.intValue();
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Fetches the notification manager on every API level, then registers six high-importance
	 * channels on Android O and later. Channels must exist before sendNotif reads them by id.
	 */
	private void createNotificationChannel() {

		notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			List<NotificationChannel> notifChannels = new ArrayList<>();

			NotificationChannel daily = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_1
					, Constants.NOTIFICATION_CHANNEL_1_NAME
					, NotificationManager.IMPORTANCE_HIGH);
			notifChannels.add(daily);

			NotificationChannel dailyBoard = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_2
					, Constants.NOTIFICATION_CHANNEL_2_NAME
					, NotificationManager.IMPORTANCE_HIGH);
			notifChannels.add(dailyBoard);

			NotificationChannel customization = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_3
					, Constants.NOTIFICATION_CHANNEL_3_NAME
					, NotificationManager.IMPORTANCE_HIGH);
			notifChannels.add(customization);

			NotificationChannel puEvent = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_4
					, Constants.NOTIFICATION_CHANNEL_4_NAME
					, NotificationManager.IMPORTANCE_HIGH);
			notifChannels.add(puEvent);

			NotificationChannel subEvent = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_5
					, Constants.NOTIFICATION_CHANNEL_5_NAME
					, NotificationManager.IMPORTANCE_HIGH);
			notifChannels.add(subEvent);

			NotificationChannel mainEvent = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_6
					, Constants.NOTIFICATION_CHANNEL_6_NAME
					, NotificationManager.IMPORTANCE_HIGH);
			notifChannels.add(mainEvent);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			notificationManager.createNotificationChannels(notifChannels);
		}
	}

	public void handleDailyQuestNotif(int alarmNo, String notifName, boolean showOnlyOnOverlaysPermission)
	{

	}

	/**
	 * Increments the per-day sent counter in notifsLimitPrefs, restarting it when the stored date
	 * is not today. Example: a stored 2 from yesterday resets to 0 and saves 1. Empty preferences
	 * give -1 with an old date, which also saves 1.
	 */
	private void incDailyNotifSent() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("notifsLimitPrefs", Context.MODE_PRIVATE);
		int timesSent = sharedPreferences.getInt("times_sent", -1);
		String dateSent = sharedPreferences.getString("date_sent", "01/01/2000");

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String current_date = sdf.format(cal.getTime());

		if (dateSent == null || dateSent.equals(current_date)) {}
		else {
			timesSent = 0;
		}

		timesSent = timesSent + 1;

		sharedPreferences.edit().putString("date_sent", current_date).putInt("times_sent", timesSent).apply();
	}

	/**
	 * True once 3 or more notifications were counted today. A counter with an older date never
	 * blocks.
	 */
	private boolean isDailyNotifLimitReached() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("notifsLimitPrefs", Context.MODE_PRIVATE);
		int timesSent = sharedPreferences.getInt("times_sent", -1);
		String dateSent = sharedPreferences.getString("date_sent", "01/01/2000");

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String current_date = sdf.format(cal.getTime());

		return timesSent >= 3 && dateSent != null && dateSent.equals(current_date);
	}

	/**
	 * Resets the calendar-sent flag when its date is stale. It marks the flag as sent when the
	 * calendar notification is shown, the next claim time is still ahead, and the reward day is
	 * past 1. It then writes the flag back with today's date.
	 */
	private void checkDailyBonusClaimedOrSent() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("calanderPrefs", Context.MODE_PRIVATE);
		boolean calSent = sharedPreferences.getBoolean("calander_sent", false);
		String dateSent = sharedPreferences.getString("date_sent", "01/01/2000");

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String current_date = sdf.format(cal.getTime());

		if (dateSent != null && !dateSent.equals(current_date)) {
			calSent = false;
		}
		// treat as sent while the next daily bonus claim is still in the future
		long ts = Util.getCurrentTimestamp();
		if (game.shouldShowDailyBonusCalendarNotif() && (ts - game.getNextdailyClaimTime()) < 0 &&
				game.getNextDailyRewardDay() > 1) {
			calSent = true;
		}

		sharedPreferences.edit().putString("date_sent", current_date).putBoolean("calander_sent", calSent).apply();
	}

	/**
	 * 43200 seconds is 12 hours. A daily notification sent within that window counts as recent and
	 * is tracked as sent_recently.
	 */
	private boolean wasSentRecently(int alarm) {
		int curStreak = game.getConsecutiveLogins();
		long lastTimeDailyNotifSent = flags.getLastDailyNotif();
		long lastTimeSenderNotifSent = flags.getLastSenderNotif();
		if (Util.getCurrentTimestamp() - lastTimeDailyNotifSent < 43200L) {
			Track.trackCounterNative("local", "not_sent", "" + curStreak, "sent_recently", "" + alarm,
					"" + lastTimeDailyNotifSent, "" + lastTimeSenderNotifSent, "0", "");
			return true;
		}
		return false;
	}

	/**
	 * Runs the gates in order, with each one returning false after tracking the reason: foreground
	 * app, daily limit of 3, one spelling-bee notification per day, the running-event filter, and
	 * event notifications waiting for the calendar. It then maps the channel and name, checks that
	 * the channel is not blocked, builds the intent and posts. Finally it updates counters, the
	 * notification log and flags, and returns true.
	 */
	private boolean sendNotif(String dayType, String notifName, int alarm, String title, int msg, String subTitle, String content,
							  int wh, boolean skipLastDailyUpdate, int dbDay, int min_days)
	{
		Log.d("Solitaire", "this is notif trigger 3 " + dayType + " " + notifName + " " + subTitle);

		// check the sent notifications nums
		SharedPreferences calSp = this.context.getSharedPreferences("calanderPrefs", Context.MODE_PRIVATE);
		boolean calSent = calSp.getBoolean("calander_sent", false);
		String dSent = calSp.getString("date_sent", "01/01/2000");

		SharedPreferences esp = this.context.getSharedPreferences("spellingBeePrefs", Context.MODE_PRIVATE);
		int nSent = esp.getInt("notif_sent", 0);
		String dInSent = esp.getString("date_sent", "01/01/2000");


		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String current_date = sdf.format(cal.getTime());

		// A flag stored on an earlier date no longer counts. The reset is persisted before any
		// gate can return.
		if (dSent != null && !dSent.equals(current_date)) {
			calSent = false;
		}

		calSp.edit().putString("date_sent", current_date).putBoolean("calander_sent", calSent).apply();

		// Test mode still sends while the app is open.
		if (!inTestMode && appLive && !appPaused) {
			Track.trackCounterNative("local", "not_sent", dayType, notifName+"", "app_open", textOrImage, "", "1", "");
			return false;
		}

		boolean hasMajorNotif = false;
		// Daily bonus and spinner count as major notifications. The calendar type is tracked
		// separately below.
		for (int majorNotif : new int[]{NOTIF_DAILY_BONUS, NOTIF_SPINNER}) {
			if (wh == majorNotif) {
				hasMajorNotif = true;
				break;
			}
		}
		boolean hasDailyBonusNotif = wh == NOTIF_DAILY_BONUS_CALENDAR;

		// The expire and over types bypass both the daily limit and the running-event filter.
		boolean isNoDNS = wh == NOTIF_EVENT_EXPIRE || wh == NOTIF_EVENT_OVER;

		if (isDailyNotifLimitReached() && !isNoDNS) {
			Track.trackCounterNative("local", "not_sent", dayType, notifName+"", "limit_reached", textOrImage, "", "1", "");
			return false;
		}

		// Spelling bee sends at most once per day. Its rotation counter cycles 0 to 3. Example:
		// nSent 3 gives a name suffix of 4 and stores 0 after the send.
		int nextSpellSent = nSent;
		if (wh == NOTIF_SPELLING_BEE) {

			if (dInSent != null && dInSent.equals(current_date)) {
				return false;
			}

			nextSpellSent = (nSent + 1) % 4;
		}

		boolean isEventNotif = false;
		// The event end time is in seconds and is scaled to milliseconds. An end time of 0 or in
		// the past skips this whole filter.
		if (EventState.isEventAvailable() && EventState.isEventRunning()){
			long endTimeMs = EventState.getEventEndTime() * 1000L;
			if (endTimeMs != 0 && Util.getCurrentTimestampMs() < endTimeMs) {
				for (int eventNotif : new int[]{NOTIF_EVENT_CAN_OVERTAKE, NOTIF_EVENT_CLOSE_PODIUM, NOTIF_EVENT_OVERTAKE,
						NOTIF_EVENT_PODIUM, NOTIF_EVENT_CONTINUE, NOTIF_EVENT_ENDING}) {
					if (wh == eventNotif) {
						isEventNotif = true;
						break;
					}
				}
				boolean isFirstDbcDay = game.getDBCVariant() == 0 || game.getNextDailyRewardDay() == 1;
				// While an event runs, only event types, expire or over, the calendar type, or a
				// major type on the first calendar day when the calendar was not sent today are
				// let through. Everything else is dropped as event_on.
				if (!isNoDNS && !isEventNotif && (!hasMajorNotif || !isFirstDbcDay || calSent) && !hasDailyBonusNotif) {
					Track.trackCounterNative("local", "not_sent", dayType, notifName+"", "event_on", textOrImage, "", "1", "");
					Log.d("Solitaire", "Event Notification:  notif limit: event running, not sending any other notifs");
					return false;
				}
				Log.d("Solitaire", "Event Notification:  proceeding as the condition is met " + isNoDNS + " " + isEventNotif
						+ " " + hasMajorNotif + " " + hasDailyBonusNotif + " " + calSent + " " + isFirstDbcDay);
			}
		}

		// isEventNotif is set only while an event runs. Such notifications wait until a calendar
		// or major notification has marked today as sent.
		if (isEventNotif && !calSent) {
			Log.d("Solitaire", "Event Notification: cancelling event notif on waiting for dbc notif");
			Track.trackCounterNative("local", "not_sent", dayType, notifName+"", "event_others", textOrImage, "", "1", "");
			return false;
		}

		// Marked and persisted before the channel checks below, so the flag holds even if those
		// checks stop the send.
		if (hasMajorNotif || hasDailyBonusNotif) {
			calSent = true;
		}
		calSp.edit().putString("date_sent", current_date).putBoolean("calander_sent", calSent).apply();


		// Tapping opens AppActivity, reusing it if it is already on top. The extras below carry
		// the click-tracking data.
		Intent resultIntent = new Intent(context, AppActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Bundle bundle = new Bundle();
		bundle.putString("from","local");

		// A provisional label. getNotif, commonNotif or imageNotif set the final value while
		// building.
		textOrImage = "image";
		if (wh == NOTIF_ORDINARY) {
			textOrImage = "text";
		}

		if (wh == NOTIF_BOOSTER || wh == NOTIF_STARTER) {
			textOrImage = "text";
		}

		// For the calendar type, the reward day becomes the "dayType" extra. Example: dbDay 3
		// gives "3".
		if (wh == NOTIF_DAILY_BONUS_CALENDAR) {
			min_days = dbDay;
		}

		if (wh == NOTIF_SPELLING_BEE) {
			notifName = notifName.concat(String.valueOf(nSent + 1));
		}
		// Unless the alarm is NOTIF_EVENT_CAN_OVERTAKE, the name becomes a fixed label. The
		// calendar, power-up, overtake, podium and close-podium alarms also move to channels 2 to
		// 6. Everything else stays on channel 1 as "morning" or "evening".
		chnl = Constants.NOTIFICATION_CHANNEL_1;
		if (alarm != NOTIF_EVENT_CAN_OVERTAKE) {
			notifName = "morning";
		}
		if (alarm == NOTIF_DAILY_BONUS) {
			notifName = "evening";
		} else if (alarm == NOTIF_DAILY_BONUS_CALENDAR) {
			chnl = Constants.NOTIFICATION_CHANNEL_2;
			notifName = "dc";
		} else if (alarm == NOTIF_GENERAL_DAILY_BONUS_CALENDAR) {
			chnl = Constants.NOTIFICATION_CHANNEL_3;
			notifName = "powerup";
		} else if (alarm == NOTIF_EVENT_OVERTAKE) {
			chnl = Constants.NOTIFICATION_CHANNEL_4;
			notifName = "mystery_reward";
		} else if (alarm == NOTIF_EVENT_PODIUM) {
			chnl = Constants.NOTIFICATION_CHANNEL_5;
			notifName = "personalization";
		} else if (alarm == NOTIF_EVENT_CLOSE_PODIUM) {
			chnl = Constants.NOTIFICATION_CHANNEL_6;
			notifName = "quests";
		}
		// On O and later, a disabled app or a channel set to IMPORTANCE_NONE stops the send and is
		// tracked with the channel's name. getNotificationChannel relies on
		// createNotificationChannel having registered chnl.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			if (notificationManager != null) {

				if (!notificationManager.areNotificationsEnabled()) {
					Track.trackCounterNative("local", Constants.GAME_BLOCKED, dayType, notificationManager.getNotificationChannel(chnl).getName() + "", "", "text", "", "", "");
					return false;
				} else if (notificationManager.getNotificationChannel(chnl).getImportance() == NotificationManager.IMPORTANCE_NONE) {
					Track.trackCounterNative("local", Constants.CHANNEL_BLOCKED, dayType, notificationManager.getNotificationChannel(chnl).getName() + "", "", "text", "", "", "");
					return false;
				} else {

					Track.trackCounterNative("local", Constants.CHANNEL_ACTIVE, dayType, notificationManager.getNotificationChannel(chnl).getName() + "", "", "", "", "", "");

				}
			}
		}

		String intentDate = "";
		// Only positive values are written. Current players (-1) and lapsers (0) get an empty
		// string unless the type is the calendar.
		if (min_days > 0) { intentDate = "" + min_days; }

		bundle.putString("day",dayType);
		bundle.putString("notifName", notifName);
		bundle.putString("alarmNo", ""+alarm);
		bundle.putString("textOrImage", textOrImage);
		bundle.putString("dayType",intentDate);
		resultIntent.putExtras(bundle);

		if(alarm == NOTIF_DAILY_BONUS_CALENDAR)
		{
			resultIntent.setAction("dailyChallenge");
		}
		lastNotifBundle = bundle;
		Log.i("Solitaire", "Click tracking - on send:"+dayType+":"+notifName+":"+alarm+":"+textOrImage+":"+wh+":"+intentDate);
		// The request code is the current timestamp cast to int. Sends in different seconds
		// therefore get separate PendingIntents, and FLAG_UPDATE_CURRENT only refreshes extras
		// within the same code.
		int requestId = (int)Util.getCurrentTimestamp();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		int notifsRecievedCount = Util.getNotifsRecievedCount();
		Util.setNotifsRecievedCount(notifsRecievedCount + 1);

		setNotifTriggered(wh,context); // marking a flag for notification trigger

		Notification notification = null;
		int cal_vary = 0;
		// A missing or non-numeric variant leaves 0, which selects the text layout.
		try {
			cal_vary = Integer.parseInt(Experiment.getChosenVariant(Constants.EXP_DAILY_CALENDAR_NEW));
		} catch (Exception e) {}

		// The calendar type follows its own experiment. Every other type follows the
		// image-notification experiment, with variant 0 meaning text.
		if (alarm == NOTIF_DAILY_BONUS_CALENDAR) {
			if (cal_vary != 0) {
				notification = getDailyChallengeImageNotif(pendingIntent,wh, msg);
			} else
				notification = getNotif(pendingIntent,title,subTitle,content, dbDay);
		}
		else {
			int variant = 0;
			try {
				variant = Integer.parseInt(Experiment.getChosenVariant(Constants.EXP_IMAGE_NOTIFS));
			}
			catch (Exception e) {}

			if (variant == 0) {
				notification = getNotif(pendingIntent,title,subTitle,content, dbDay);
			} else {
				notification = getImageNotif(pendingIntent,wh, msg, alarm);
			}
		}

		// Every notification uses id 10009, so a new one replaces the one already shown.
		notificationManager.notify(10009, notification);

		// increment daily notif sent count
		incDailyNotifSent();

		// The spelling-bee date and rotation are stored only after a successful post, so a blocked
		// send can be retried the same day.
		if (wh == NOTIF_SPELLING_BEE) {
			esp.edit().putString("date_sent", current_date).putInt("notif_sent", nextSpellSent).apply();
		}

		// Entries look like "<dayType>-<name>-<timestamp>". A leading colon separates them from
		// earlier entries when the log is not empty.
		String notifLogDataStr = NotifsLog.getNotifsLogStr();
		String newEntry;
		if(notifLogDataStr.length() == 0)
		{
			newEntry = dayType + "-" + notifName + "-" + Util.getCurrentTimestamp();
		}
		else
		{
			newEntry = ":" + dayType + "-" + notifName + "-" + Util.getCurrentTimestamp();
		}
		try{
			notifsLog.save(newEntry);
		}
		catch(Exception e) { e.printStackTrace(); }

		long curTimestamp = Util.getCurrentTimestamp();
		// lastDailyNotif is skipped when the caller asks. lastEventNotif feeds the 3-hour spacing
		// check in handleEventNotif.
		if (!skipLastDailyUpdate) {
			try {

				flags.setLastDailyNotif(curTimestamp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isEventNotif) {
			try {

				flags.setLastEventNotif(curTimestamp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Flags are saved once after both setters, so a setter failure still saves whatever
		// changed.
		flags.save("alarm");
		Track.trackCounterNative("local", "sent", dayType, notifName+"", "" + alarm, textOrImage, intentDate, "1", "");
		Track.trackCounterNative("local", "trigger_notif", dayType, notifName+"", "", textOrImage, intentDate, "1", "");
		Util.incrementOverallNotif("notification");
		MixpanelEvents.trackForNotifs("sent", dayType, notifName+"", game.getInstallTimeStamp(), user.getSyncId());
		MixpanelEvents.trackForNotifs("trigger_notif", dayType, notifName+"", game.getInstallTimeStamp(), user.getSyncId());

		Analytics.notifSentEventFor(dayType,"" + alarm, notifName+"", textOrImage);

		return true;
	}

	/**
	 * Only title and content reach the text notification. The label becomes "text".
	 */
	private Notification getNotif(PendingIntent pendingIntent, String title, String subTitle, String content, int dbDay) {

		textOrImage = "text";
		Notification notification = commonNotif(pendingIntent, title, content);
		return notification;
	}

	/**
	 * Builds an expandable big-text notification with the large icon decoded from resources on
	 * each call. Auto-cancel removes it on tap.
	 */
	private Notification commonNotif(PendingIntent pendingIntent, String title, String content) {
		Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.notif_large_icon);

		// Builds the plain text notification, on the channel sendNotif checked.
		NotificationCompat.Builder notificationBuilder;

		notificationBuilder = new NotificationCompat.Builder(
				context, Constants.NOTIFICATION_CHANNEL_1);

		notificationBuilder.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setLargeIcon(largeIconBitmap);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(content);
		notificationBuilder.setStyle(bigTextStyle);

		notificationBuilder.setSmallIcon(R.mipmap.ic_notif)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setShowWhen(true);

		// Overrides the builder's initial channel with the one sendNotif mapped and checked.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
			notificationBuilder.setChannelId(chnl);
		}
		Notification notif = notificationBuilder.build();
		textOrImage = "text";
		return notif;
	}


	private void handleAlarmAfter(int wh)
	{
		Log.i("Solitaire", "Handling alarm after");
	}


	/**
	 * Gives up with tracking when no event exists or it is already completed. Otherwise it records
	 * NOTIF_EVENT_EXPIRE in notifType.
	 */
	public void handleEventExpireNotif (int alarmNo, String notifName) {
		Log.i("Solitaire", "Handling Event Expire Notification");

		if (!EventState.isEventAvailable()) {
			Track.trackCounterNative("local", "not_sent", "", "event_expire", "event_others", textOrImage, "", "1", "");
			return;
		}
		if (EventState.isEventCompleted()) {
			Track.trackCounterNative("local", "not_sent", "", "event_expire", "event_others", textOrImage, "", "1", "");
			return;
		}

		Resources res = context.getResources();

		res.getString(R.string.daily_title);
		res.getString(R.string.event_expire);

		notifType = NOTIF_EVENT_EXPIRE;

		isLapserNotif = false;
	}

	/**
	 * Gives up with tracking when no event exists or it is not running. Otherwise it records
	 * NOTIF_EVENT_OVER in notifType.
	 */
	public void handleEventEndNotif(int alarmType, String notifName) {
		Log.i("Solitaire", "Handling Event End Notification");

		if (!EventState.isEventAvailable()) {
			Track.trackCounterNative("local", "not_sent", "", "event_end", "event_others", textOrImage, "", "1", "");
			return;
		}
		if (!EventState.isEventRunning()) {
			Track.trackCounterNative("local", "not_sent", "", "event_end", "event_others", textOrImage, "", "1", "");
			return;
		}

		Resources res = context.getResources();

		res.getString(R.string.daily_title);
		res.getString(R.string.event_over);

		notifType = NOTIF_EVENT_OVER;

		isLapserNotif = false;

	}

	/**
	 * Refreshes the calendar-sent flag, then applies two caps: 2 event notifications per day,
	 * counted in eventPrefs, and 10800 seconds (3 hours) since the last one, which the
	 * NOTIF_COUNTRY alarm bypasses. After that it asks for fresh event data and picks a type later
	 * on a timer.
	 */
	public void handleEventNotif(final int alarmNo, String notifName) {
		Log.d("Solitaire", "Event Notification: event alarm received");
		checkDailyBonusClaimedOrSent();

		SharedPreferences sharedPreferences = this.context.getSharedPreferences("eventPrefs", Context.MODE_PRIVATE);
		int timesSent = sharedPreferences.getInt("times_sent", -1);
		String dateSent = sharedPreferences.getString("date_sent", "01/01/2000");

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String current_date = sdf.format(cal.getTime());

		long lastEventNotifTime = flags.getLastEventNotif();
		long curTime = Util.getCurrentTimestamp();

		if (timesSent >= 2 && dateSent != null && dateSent.equals(current_date)) {
			Track.trackCounterNative("local", "not_sent", "", "", "event_notif_cap", textOrImage, "", "1", "");
			return;
		}

		if (curTime - lastEventNotifTime < 10800L && alarmNo != NOTIF_COUNTRY) {
			Track.trackCounterNative("local", "not_sent", "", "", "event_time_cap", textOrImage, "", "1", "");
			return;
		}

		// refresh the event data, then pick the notification type once it has had time to arrive
		EventState.refreshEventData();
		// The check runs 50 seconds later on a Timer thread, after onReceive has returned. A rank
		// of 0 means no usable data.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				int rank = EventState.getUserRank();
				int targetRank = EventState.getTargetRank();
				if (rank == 0) {
					Track.trackCounterNative("local", "not_sent", "", "", "event_others", textOrImage, "", "1", "");
					return;
				}
				Log.d("Solitaire", "Event Notification: the new data on refresh in background is: " + rank + " " + targetRank);

				Resources res = context.getResources();
				res.getString(R.string.daily_title);

				// Rank decides the type in this order. Example: rank 8 with target 4 gives close
				// podium; rank 12 with target 9 gives overtake; rank 15 with target 20 gives
				// continue; rank 9 with target 12 gives can-overtake.
				if (alarmNo == NOTIF_COUNTRY) {
					notifType = NOTIF_EVENT_ENDING;
					res.getString(R.string.event_ending);
				} else if (rank <= 5) {
					notifType = NOTIF_EVENT_PODIUM;
					res.getString(R.string.event_podium);
				} else if (targetRank <= 5) {
					notifType = NOTIF_EVENT_CLOSE_PODIUM;
					res.getString(R.string.event_close_podium);
				} else if (rank > targetRank) {
					notifType = NOTIF_EVENT_OVERTAKE;
					res.getString(R.string.event_overtake);
				} else if (rank > 10) {
					notifType = NOTIF_EVENT_CONTINUE;
					res.getString(R.string.event_continue);
				} else {
					notifType = NOTIF_EVENT_CAN_OVERTAKE;
					res.getString(R.string.event_can_overtake);
				}
				isLapserNotif = false;
			}
		}, 50000L);
	}


	public void handleEarlyEveningNotification(int alarmNo, String notifName, boolean showOnlyOnOverlaysPermission, int max_days)
	{

	}

	public void handleLateEveningNotification(int alarmNo, String notifName, boolean showOnlyOnOverlaysPermission, int max_days)
	{

	}

	/**
	 * Builds the calendar image notification. Artwork rotates by weekday, and mega artwork is used
	 * when a lapser mega string was chosen.
	 */
	private Notification getDailyChallengeImageNotif(PendingIntent pendingIntent,int alarm, int msg) {


		RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notif_expanded);
		RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.notif_collapsed);


		Resources res = context.getResources();
		String title = res.getString(R.string.image_notif_title);

		boolean isMega = (msg == R.string.dc_calendar_lapser_mega_1 || msg == R.string.dc_calendar_lapser_mega_3);

		Date date = new Date();
		// Date.getDay returns 0 for Sunday. Sunday maps to index 2, Monday, Wednesday and Friday
		// to 1, and Tuesday, Thursday and Saturday to 0.
		int dayOfWeek = date.getDay();
		int index = 0;
		if (dayOfWeek == 0) {
			index = 2;
		}
		else if (dayOfWeek % 2 == 1) {
			index = 1;
		}

		int imageId;
		int weekId = R.drawable.dc2_week;
		int statusId;
		int statusIdCollapsed;


		switch (index) {

			// Index 2 keeps dc2_week in both the mega and plain cases.
			case 2:
				if (!isMega) {
					imageId = R.drawable.dc2_image;
					statusId = R.drawable.dc2_status;
					statusIdCollapsed = R.drawable.dc2_status_collapsed;
				} else {
					imageId = R.drawable.dc2_mega_image;
					statusId = R.drawable.dc2_mega_status;
					statusIdCollapsed = R.drawable.dc2_mega_status_collapsed;
				}
				break;

			case 0:
				if (!isMega) {
					imageId = R.drawable.dc0_image;
					weekId = R.drawable.dc0_week;
					statusId = R.drawable.dc0_status;
					statusIdCollapsed = R.drawable.dc0_status_collapsed;
				} else {
					imageId = R.drawable.dc0_mega_image;
					weekId = R.drawable.dc0_mega_week;
					statusId = R.drawable.dc0_mega_status;
					statusIdCollapsed = R.drawable.dc0_mega_status_collapsed;
				}
				break;

			default:
				if (!isMega) {
					imageId = R.drawable.dc1_image;
					weekId = R.drawable.dc1_week;
					statusId = R.drawable.dc1_status;
					statusIdCollapsed = R.drawable.dc1_status_collapsed;
				} else {
					imageId = R.drawable.dc1_mega_image;
					weekId = R.drawable.dc1_mega_week;
					statusId = R.drawable.dc1_mega_status;
					statusIdCollapsed = R.drawable.dc1_mega_status_collapsed;
				}
				break;
		}

		expandedView.setImageViewResource(R.id.notif_image, imageId);
		expandedView.setImageViewResource(R.id.notif_week, weekId);
		expandedView.setImageViewResource(R.id.notif_status, statusId);

		collapsedView.setImageViewResource(R.id.notif_image, imageId);
		collapsedView.setImageViewResource(R.id.notif_week, weekId);
		collapsedView.setImageViewResource(R.id.notif_status_collapsed, statusIdCollapsed);

		Notification notification = imageNotif(pendingIntent,title, expandedView, collapsedView, alarm);
		return notification;

	}

	/**
	 * Builds the image notification for other types. It starts from the dc0 artwork and replaces
	 * it when both the type and the chosen message match a case. Unmatched combinations keep dc0.
	 */
	private Notification getImageNotif(PendingIntent pendingIntent,int alarm, int msg, int type) {

		RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notif_expanded);
		RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.notif_collapsed);


		Resources res = context.getResources();
		String title = res.getString(R.string.image_notif_title);

		Log.i("Solitaire", "notifs: image notif trigger : " + type + " " + msg);

		int imageId = R.drawable.dc0_image;
		int weekId = R.drawable.dc0_week;
		int statusId = R.drawable.dc0_status;
		int collapImageId = 0;
		int statusIdCollapsed = R.drawable.dc0_status_collapsed;

		// images depend on the notification type and the message chosen for it
		switch (type) {

			case NOTIF_EVENT_CAN_OVERTAKE:
				switch (msg) {
					case R.string.dc_unlock:
						imageId = R.drawable.dc_unlock_image;
						weekId = R.drawable.dc_unlock_week;
						statusId = R.drawable.dc_unlock_status;
						statusIdCollapsed = R.drawable.dc_unlock_status_collapsed;
						break;
					case R.string.magic_unlock:
						imageId = R.drawable.magic_unlock_image;
						weekId = R.drawable.magic_unlock_week;
						statusId = R.drawable.magic_unlock_status;
						statusIdCollapsed = R.drawable.magic_unlock_status_collapsed;
						break;
					case R.string.new_user:
						imageId = R.drawable.new_user_image;
						weekId = R.drawable.new_user_week;
						statusId = R.drawable.new_user_status;
						statusIdCollapsed = R.drawable.new_user_status_collapsed;
						break;
					case R.string.shuffle_unlock:
						imageId = R.drawable.shuffle_unlock_image;
						weekId = R.drawable.shuffle_unlock_week;
						statusId = R.drawable.shuffle_unlock_status;
						statusIdCollapsed = R.drawable.shuffle_unlock_status_collapsed;
						break;
					case R.string.tut_skipped:
						imageId = R.drawable.tut_skipped_image;
						weekId = R.drawable.tut_skipped_week;
						statusId = R.drawable.tut_skipped_status;
						statusIdCollapsed = R.drawable.tut_skipped_status_collapsed;
						// Only this message has its own collapsed image. All others reuse the
						// expanded image.
						collapImageId = R.drawable.tut_skipped_collapsed_image;
						break;
					case R.string.tut_unfinished:
						imageId = R.drawable.tut_unfinished_image;
						weekId = R.drawable.tut_unfinished_week;
						statusId = R.drawable.tut_unfinished_status;
						statusIdCollapsed = R.drawable.tut_unfinished_status_collapsed;
						break;
					default:
						break;
				}
				break;
			case NOTIF_GENERAL_DAILY_BONUS_CALENDAR:
				switch (msg) {
					case R.string.both_powerups:
						imageId = R.drawable.both_powerups_image;
						weekId = R.drawable.both_powerups_week;
						statusId = R.drawable.both_powerups_status;
						statusIdCollapsed = R.drawable.both_powerups_status_collapsed;
						break;
					case R.string.magic_powerup:
						imageId = R.drawable.magic_powerup_image;
						weekId = R.drawable.magic_powerup_week;
						statusId = R.drawable.magic_powerup_status;
						statusIdCollapsed = R.drawable.magic_powerup_status_collapsed;
						break;
					case R.string.super_powerup:
						imageId = R.drawable.super_powerup_image;
						weekId = R.drawable.super_powerup_week;
						statusId = R.drawable.super_powerup_status;
						statusIdCollapsed = R.drawable.super_powerup_status_collapsed;
						break;
					default:
						break;
				}
				break;
			case NOTIF_EVENT_OVERTAKE:
				imageId = R.drawable.mystery_reward_image;
				weekId = R.drawable.mystery_reward_week;
				statusId = R.drawable.mystery_reward_status;
				statusIdCollapsed = R.drawable.mystery_reward_status_collapsed;
				// Only the mystery reward sets a badge, in both layouts.
				expandedView.setImageViewResource(R.id.notif_badge, R.drawable.mystery_reward_badge);
				collapsedView.setImageViewResource(R.id.notif_badge, R.drawable.mystery_reward_badge);
				break;
			case NOTIF_EVENT_CONTINUE:
				switch (msg) {
					case R.string.daily_notif:
						imageId = R.drawable.daily_notif_image;
						weekId = R.drawable.daily_notif_week;
						statusId = R.drawable.daily_notif_status;
						statusIdCollapsed = R.drawable.daily_notif_status_collapsed;
						break;
					case R.string.daily_notif_lapser:
						imageId = R.drawable.daily_notif_lapser_image;
						weekId = R.drawable.daily_notif_lapser_week;
						statusId = R.drawable.daily_notif_lapser_status;
						statusIdCollapsed = R.drawable.daily_notif_lapser_status_collapsed;
						break;
					default:
						break;
				}
				break;
			case NOTIF_DAILY_BONUS:
				switch (msg) {
					case R.string.daily_bonus:
						imageId = R.drawable.daily_bonus_image;
						weekId = R.drawable.daily_bonus_week;
						statusId = R.drawable.daily_bonus_status;
						statusIdCollapsed = R.drawable.daily_bonus_status_collapsed;
						break;
					case R.string.daily_bonus_lapser:
						imageId = R.drawable.daily_bonus_lapser_image;
						weekId = R.drawable.daily_bonus_lapser_week;
						statusId = R.drawable.daily_bonus_lapser_status;
						statusIdCollapsed = R.drawable.daily_bonus_lapser_status_collapsed;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

		// A collapsed image id of 0 means none was chosen, so the expanded image is used.
		int collapsedImageId = collapImageId == 0 ? imageId : collapImageId;

		expandedView.setImageViewResource(R.id.notif_image, imageId);
		expandedView.setImageViewResource(R.id.notif_week, weekId);
		expandedView.setImageViewResource(R.id.notif_status, statusId);

		collapsedView.setImageViewResource(R.id.notif_image, collapsedImageId);
		collapsedView.setImageViewResource(R.id.notif_week, weekId);
		collapsedView.setImageViewResource(R.id.notif_status_collapsed, statusIdCollapsed);


		Notification notification = imageNotif(pendingIntent,title, expandedView, collapsedView,alarm);
		return notification;
	}

	/**
	 * Uses the platform builder with custom views: the collapsed view as content and the expanded
	 * view as bigContentView, set after build. The channel is chnl on O and later.
	 */
	private Notification imageNotif(PendingIntent pendingIntent,String title, RemoteViews expandedView, RemoteViews collapsedView, int alarm) {
		textOrImage = "image";
		Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.notif_large_icon_image);

		Notification.Builder notification =new Notification.Builder(context)
				.setContentTitle(title)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setLargeIcon(largeIconBitmap)
				.setSmallIcon(R.mipmap.ic_notif);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			notification.setChannelId(chnl);

		}
		Notification notif;
		if (collapsedView != null) {
			notification.setContent(collapsedView);
		}
		notif = notification.build();
		if (expandedView != null) {
			notif.bigContentView = expandedView;
		}
		return notif;
	}

	/**
	 * Only when the app is not live, it schedules a check 60 seconds later that ends the process
	 * if the app is still not live. The timer is then cancelled so its thread stops.
	 */
	private void exitApp() {
		Log.i("Solitaire", "exit application :: appLive: " + appLive);
		if (!appLive) {
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						if(!appLive) {
							System.exit(0);
						}
					} catch (Exception e) {
						logCrashlyticsException(e);
					}
					t.cancel();
				}
			}, APP_STOP_INTERVAL);
		}
	}

	/**
	 * Returns true below O, or when the channel's importance is not NONE. A blocked channel is
	 * tracked with the given day and name.
	 */
	private boolean checkIfNotificationChannelIsEnabled(String channel, String trackDay, String name) {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			if (notificationManager.getNotificationChannel(channel).getImportance() != NotificationManager.IMPORTANCE_NONE) {
				return true;
			} else {
				Track.trackCounterNative("local", Constants.CHANNEL_BLOCKED, trackDay, name, notificationManager.getNotificationChannel(channel).getName() + "", "", "", "1", "");
				return false;
			}
		}
		else {
			return true;
		}
	}

	/**
	 * Entry point for each alarm. Order matters: local storage, then context and managers, then
	 * channels, then parsing. The gates follow before handleDailyNotif is called.
	 */
	@Override
	public void onReceive(Context mContext, Intent intent)
	{

		Log.i("Solitaire", "Alarm receiver triggered");

		//Starting fabric
		try {
			isCrashlyticsInitSuccessful = true;
		}
		catch(Exception e) {Log.i("Solitaire", "Alarm log: Exception while trying to init Crashlytics Fabric: " + e.getMessage()); }

		//Init caller for PS Local Storage
		try {
			// Local storage must open before the managers read from it. On failure the receive
			// stops without scheduling an exit.
			Cocos2dxLocalStorage.setContext(mContext);
			boolean cocosInitStatus = Cocos2dxLocalStorage.init("jsb.sqlite", "data");
			Log.i("Solitaire", "Cocos local storage init:" + cocosInitStatus);
		}
		catch(Exception e) {
			logCrashlyticsException(e);
			Log.i("Solitaire", "Alarm log: Cocos local storage init failed due to exception: " + e.getMessage());
			return;
		}

		// Assigned before the managers and handlers, all of which read this.context.
		context = mContext;

		//Initialize context for all shared data managers
		try {
			User.setContext(mContext);
			Game.setContext(mContext);
			Quests.setContext(mContext);
			Flags.setContext(mContext);
			Track.setContext(mContext);
			Util.setContext(mContext);
			Friends.setContext(mContext);
			NotifsLog.setContext(mContext);
			Experiment.setContext(mContext);
			MixpanelEvents.setContext(mContext);
			PSUtil.setContext(mContext);

			//Init global objects from context
			this.game = Game.get();
			this.flags = Flags.get();
			this.track = Track.get();
			this.notifsLog = NotifsLog.get();
			this.quests = Quests.get();
			this.user = User.get();
			Friends.get();
			Analytics.init(mContext);
			this.experiment = Experiment.get();
		}
		catch(Exception e) {
			logCrashlyticsException(e);
			Log.i("Solitaire", "Exception when attempting to init in alarm");
			Track.trackCounterNative("local", "error", "", "alarm_init", "", "", "", "1", "");
		}
		// Must run before sendNotif, which looks up channels on notificationManager.
		createNotificationChannel();

		String info = "";
		int wh = 0;
		String notifName = "";
		Bundle bundle = intent.getExtras();
		if(bundle == null)
		{
			Log.i("Solitaire", "Alarm triggered without bundle.");
			Analytics.alarmErrorEvent("");
			exitApp();
			return;
		}


		Log.i("Solitaire", "notifs: power notifs app live -> " + appLive + " app paused -> " + appPaused );
		// The app is open and in front, so nothing is sent and no exit is scheduled.
		if(appLive && !appPaused) {
			return;
		}

		String powerUpNotifType = "";

		try
		{

			// "info" must be JSON with an integer "type". powerUpNotifType is optional and
			// defaults to empty. Any parse failure tracks missing_type, saves tracking and
			// schedules an exit.
			info = bundle.getString("info");
			JSONObject jsonInfo = new JSONObject(info); //object now contains all keys
			wh = jsonInfo.getInt("type");
			if (jsonInfo.has("powerUpNotifType")) {
				powerUpNotifType = jsonInfo.getString("powerUpNotifType");
			}
		}
		catch(Exception e)
		{
			logCrashlyticsException(e);
			Log.i("Solitaire", "Type param missing from bundled info in AlarmReceiver");
			Track.trackCounterNative("local", "not_sent", "", "missing_type", "", "", "", "1", "");
			if (track != null)
			{
				track.save();
				track.syncTracking();
			}

			Analytics.alarmErrorEvent("");
			exitApp();
			return;
		}

		Calendar cal = Calendar.getInstance();
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);

		this.lastLogin = game.getLastLogin();

		int curStreak = game.getConsecutiveLogins();

		int curDay = Util.getDayOfYear();
		int puzCompleted = game.getPuzCompleted();
		int totalPuzzles = game.getTotalPuzzles();
		int dcClicked = game.getIsDailyChallengePopupShown();
		long lastTimeDailyNotifSent = flags.getLastDailyNotif();
		long lastTimeSenderNotifSent = flags.getLastSenderNotif();
		String lastMysteryRewardShown = game.getMysteryLastShownTime();
		int economyVariant = Integer.parseInt(Experiment.getChosenVariant(Constants.EXP_ECONOMY));
		int mysteryVariant = Integer.parseInt(Experiment.getChosenVariant(Constants.EXP_MYSTERY_REWARD));

		int latestLoginDay = curDay;
		int lastLoginDay = this.lastLogin;

		boolean curPlayer = false;
		if (lastLoginDay == 0 || lastLoginDay == latestLoginDay || lastLoginDay == (latestLoginDay - 1)) {
			curPlayer = true;
		}

		// Date keys use the zero-based Calendar.MONTH. They only need to match prevCurDate and the
		// keys stored through Util.
		String curDate = Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + "-" + Integer.toString(cal.get(Calendar.MONTH)) + "-" + Integer.toString(cal.get(Calendar.YEAR));

		// The same key format applied to the moment 24 hours earlier, giving yesterday's key.
		final Timestamp timestamp = new Timestamp(System.currentTimeMillis() - (24 * 60 * 60 * 1000));
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(timestamp.getTime());
		String prevCurDate = Integer.toString(cal2.get(Calendar.DAY_OF_MONTH)) + "-" + Integer.toString(cal2.get(Calendar.MONTH)) + "-" + Integer.toString(cal2.get(Calendar.YEAR));

		// Lapsed days count the days strictly between the last login and today. For example, last
		// login on day 40 and today day 43 gives 43 - 40 - 1 = 2. As in handleDailyNotif, it wraps
		// once across a year boundary.
		int lapsedDays = latestLoginDay - lastLoginDay - 1;
		if (lapsedDays < 0) {
			lapsedDays = lapsedDays + 365;
		}

		if (lastLoginDay == (latestLoginDay - 1)) // for consecutive users
		{
			curStreak = curStreak + 1;
		}
		// Test mode is reset on every receive and turned on only when testDays is not -1.
		inTestMode = false;

		if (testDays != -1)
		{
			curStreak = testDays;
			lapsedDays = testDays;
			curPlayer = testCurPlayer;
			inTestMode = true;
		}

		// The overtake alarm uses the morning once-per-day guard and the calendar alarm uses the
		// evening one. A guard already taken today drops the alarm silently.
		if (wh == NOTIF_EVENT_OVERTAKE) {

			boolean recieverStatus = Util.canSetMorningNotifTriggered("notification");
			if (!recieverStatus) {return;}
			Util.setMorningNotifTriggered("notification");
		} else if (wh == NOTIF_DAILY_BONUS_CALENDAR) {

			boolean recieverStatus = Util.canSetEveningNotifTriggered("notification");
			if (!recieverStatus) {return;}
			Util.setEveningNotifTriggered("notification");
		} 
		// A false result from the overall cap drops every type silently.
		boolean overallNotifCapStatus = Util.canShowOverallNotifCapReached();
		if (!overallNotifCapStatus) { return; }

		Log.i("Solitaire", "'notifs: alarm type " + wh + " total games won : " + game.getTotalGamesWon());
		if (wh == NOTIF_EVENT_CAN_OVERTAKE) {
			Log.i("Solitaire", "notifs: this is new user Power unlock values : " + game.getDcToUnlock()+", "+game.getMagicToUnlock()+", " + game.getSuperShuffleToUnlock());
			int gamesPlayed = game.getShuffleNum();
			int totalGamesWon = game.getTotalGamesWon();
			Log.i("Solitaire", "notifs: this is new user notif, total games played : " + game.getShuffleNum() 
					+ "total games won : " + game.getTotalGamesWon() + " Skipped Tutorial : " + game.getSkipTutorial());
			// With no game won, the tutorial message depends on whether the tutorial was skipped.
			if (totalGamesWon < 1)
				notifName = game.getSkipTutorial() == 0 ? "tut_unfinished" : "tut_skipped";
			else if (totalGamesWon < 1)
				return;
			else {
				int magicUnlock = game.getMagicToUnlock();
				int dcUnlock = game.getDcToUnlock();
				int superShuffleUnlock = game.getSuperShuffleToUnlock();

				int addRemoveExpVariant = 0;
				try {
					addRemoveExpVariant = Integer.parseInt(Experiment.getChosenVariant(Constants.EXP_REMOVING_SHUFFLE));
				} catch(Exception e) {}

				// Variant 0 orders three unlock thresholds, and any other variant orders only
				// magic and dc. Ties favour dc over magic and magic over shuffle, following the
				// comparisons.
				if(addRemoveExpVariant == 0){
					if (magicUnlock < dcUnlock && magicUnlock <= superShuffleUnlock) {
						putValuesInArrays(0, magicUnlock, "magic_unlock\ufe0f", game.getIsMagicPowerUnlocked());
						if(dcUnlock <= superShuffleUnlock){
							putValuesInArrays(1, dcUnlock, "dc_unlock", game.getIsDcUnlocked());
							putValuesInArrays(2, superShuffleUnlock, "shuffle_unlock", game.getIsSuperShuffleUnlocked());
						} else {
							putValuesInArrays(1, superShuffleUnlock, "shuffle_unlock", game.getIsSuperShuffleUnlocked());
							putValuesInArrays(2, dcUnlock, "dc_unlock", game.getIsDcUnlocked());}
					} else if(dcUnlock <= magicUnlock && dcUnlock <= superShuffleUnlock){
						putValuesInArrays(0, dcUnlock, "dc_unlock", game.getIsDcUnlocked());
						if(magicUnlock <= superShuffleUnlock){
							putValuesInArrays(1, magicUnlock, "magic_unlock\ufe0f", game.getIsMagicPowerUnlocked());
							putValuesInArrays(2, superShuffleUnlock, "shuffle_unlock", game.getIsSuperShuffleUnlocked());
						} else {
							putValuesInArrays(1, superShuffleUnlock, "shuffle_unlock", game.getIsSuperShuffleUnlocked());
							putValuesInArrays(2, magicUnlock, "magic_unlock\ufe0f", game.getIsMagicPowerUnlocked());
						}
					} else {
						putValuesInArrays(0, superShuffleUnlock, "shuffle_unlock", game.getIsSuperShuffleUnlocked());
						if(magicUnlock < dcUnlock) {
							putValuesInArrays(1, magicUnlock, "magic_unlock\ufe0f", game.getIsMagicPowerUnlocked());
							putValuesInArrays(2, dcUnlock, "dc_unlock", game.getIsDcUnlocked());
						} else {
							putValuesInArrays(1, dcUnlock,"dc_unlock", game.getIsDcUnlocked());
							putValuesInArrays(2, magicUnlock,"magic_unlock\ufe0f", game.getIsMagicPowerUnlocked());
						}
					}

					Log.i("Solitaire", "notifs: this is new user notif, total games played : " + game.getShuffleNum() 
							+ "total games won : " + game.getTotalGamesWon()
							+ ", 1st unlock value : " + unlockValues[0]
							+ ", 1st notif name : " + notifNames[0]
							+ ", 2nd unlock value : " + unlockValues[1]
							+ ", 2nd notif name : " + notifNames[1]
							+ ", 3rd unlock value : " + unlockValues[2]
							+ ", 3rd notif name : " + notifNames[2]
							+ " 1st power Unlocked " + isPowerUnlock[0]
							+ " 2nd power Unlocked "+ isPowerUnlock[1]
							+ " 3rd power Unlocked " + isPowerUnlock[2]);

					// Picks the first locked power whose threshold is within 2 games. Example:
					// thresholds 10, 20, 30 and 7 games played gives new_user, since 7 < 8. With 8
					// games and the first power locked, it gives notifNames[0]. With the first
					// power unlocked and 18 games, it gives notifNames[1].
					if (gamesPlayed < unlockValues[0] - 2)
						notifName = "new_user";
					else if (gamesPlayed >= unlockValues[0] - 2 && !isPowerUnlock[0])
						notifName = notifNames[0];
					else if (isPowerUnlock[0] && gamesPlayed >= unlockValues[1] - 2 && !isPowerUnlock[1])
						notifName = notifNames[1];
					else if (isPowerUnlock[0] && isPowerUnlock[1] && gamesPlayed >= unlockValues[2] - 2 && !isPowerUnlock[2])
						notifName = notifNames[2];
					else return;
				} else{
					if(magicUnlock < dcUnlock) {
						putValuesInArrays(0, magicUnlock, "magic_unlock\ufe0f", game.getIsMagicPowerUnlocked());
						putValuesInArrays(1, dcUnlock, "dc_unlock", game.getIsDcUnlocked());
					} else if (dcUnlock <= magicUnlock){
						putValuesInArrays(0, dcUnlock,"dc_unlock", game.getIsDcUnlocked());
						putValuesInArrays(1, magicUnlock,"magic_unlock\ufe0f", game.getIsMagicPowerUnlocked());
					}

					if (gamesPlayed < unlockValues[0] - 2)
						notifName = "new_user";
					else if (gamesPlayed >= unlockValues[0] - 2 && !isPowerUnlock[0])
						notifName = notifNames[0];
					else if (isPowerUnlock[0] && gamesPlayed >= unlockValues[1] - 2 && !isPowerUnlock[1])
						notifName = notifNames[1];
					else return;
				}
			}

			Log.i("Solitaire", "notifs: this is new user notif " + notifName);


		}

		// Mystery needs no showing today, both experiments nonzero, and the current DAU day at or
		// past the first surfacing day. The calendar needs the popup flag set and today's progress
		// not equal to 2.
		boolean mysteryEligible = !lastMysteryRewardShown.equals(Util.getTodaysDate()) && economyVariant != 0 && mysteryVariant != 0;
		mysteryEligible = mysteryEligible && (game.getCurrentDauDay() >= game.getDbFirstSurfacingDay());
		boolean dcEligible = dcClicked != 0;
		dcEligible = dcEligible && (game.getDcProgress(Util.getTodaysDate()) != 2);

		Log.i("Solitaire", "get current DAU day " + game.getCurrentDauDay());

		String trackDay;
		// Current players fall back from mystery to continue, and from calendar to daily bonus,
		// when they are not eligible.
		if (curPlayer)
		{
			trackDay = "C" + curStreak;
			Log.i("Solitaire","Notifs: mystery reward popup " + wh + " " + lastMysteryRewardShown);
			if (!mysteryEligible && wh == NOTIF_EVENT_OVERTAKE) {wh = NOTIF_EVENT_CONTINUE;}
			Log.i("Solitaire","Notifs: notif type dc " + wh + " " + dcClicked + " " + game.getDcProgress(Util.getTodaysDate()));
			if (!dcEligible && wh == NOTIF_DAILY_BONUS_CALENDAR) {wh = NOTIF_DAILY_BONUS;}
		}
		else
		{
			trackDay = "L" + lapsedDays;


			// Even lapses turn overtake into continue and drop an ineligible calendar. Odd lapses
			// turn calendar into daily bonus, and turn an ineligible overtake into calendar when
			// dc is eligible, otherwise drop it. Example: 3 days lapsed, overtake with no mystery
			// and dc eligible, gives calendar.
			if (lapsedDays % 2 == 0)
			{
				if (wh == NOTIF_EVENT_OVERTAKE) { wh = NOTIF_EVENT_CONTINUE; }
				if (wh == NOTIF_DAILY_BONUS_CALENDAR && !dcEligible) {return;}
			}
			else
			{
				Log.i("Solitaire", "notifs: triggering " + wh + " " + mysteryEligible + " " + dcEligible);
				if (wh == NOTIF_DAILY_BONUS_CALENDAR) { wh = NOTIF_DAILY_BONUS; }
				if (wh == NOTIF_EVENT_OVERTAKE && !mysteryEligible) {
					if (!dcEligible) {
						return;
					} else {
						wh = NOTIF_DAILY_BONUS_CALENDAR;
					}
				}

			}
		}

		Log.i("Solitaire", "Notifs: trackDay " + trackDay);
		Log.d("Solitaire", "this is notif trigger 1 " + ((currentHour >= 23 || currentHour < 7) && !inTestMode)
				+ " " + (puzCompleted >= totalPuzzles && !inTestMode) + " " + inTestMode);
		// The allowed window is 07:00 to 22:59, or any hour in test mode.
		if((currentHour < 23 && currentHour >= 7) || inTestMode) {

			// The puzzle preview is skipped if a notification was triggered or clicked yesterday
			// or today.
			if (wh == NOTIF_PUZZLE_PREVIEW) {
				if (Util.getNotifTriggeredOrClicked("notification", prevCurDate, this.context)
						|| Util.getNotifTriggeredOrClicked("notification", curDate, this.context)) {
					return;
				}
			}

			// The daily bonus marks today's key so later checks see it.
			if (wh == NOTIF_DAILY_BONUS) {
				boolean isNotifSetRecently = Util.getNotifTriggeredOrClicked("notification", curDate, this.context);
				if (!isNotifSetRecently) {
					Util.setNotifTriggeredOrClicked("notification", true, curDate, this.context);
				}
			}


			Log.i("Solitaire", "Notifs: notif type "+ wh + " " + powerUpNotifType);
			// Power-up notifications have their own cap through Util. Passing increments it before
			// the send.
			if  (wh == NOTIF_GENERAL_DAILY_BONUS_CALENDAR) {
				Log.i("Solitaire", "Notifs: notif type conditions " + wh + " " + Util.canPowerUpNotifTrigger("notification") + " " + game.getCountMagicRemaining() + " " + game.getCountShuffleRemaining());
				boolean canTriggerPowerNotif = Util.canPowerUpNotifTrigger("notification");
				if (!canTriggerPowerNotif) {
					Log.i("Solitaire", "this is power up notif trigger r");
					return;}
				Log.i("Solitaire", "this is power up notif trigger t");
				Util.incrementPowerUpNotif("notification");
			}
			Analytics.alarmEvent(""+wh);
			Log.d("Solitaire", "this is notif trigger 2 " + wh);

			// The intent's info is rewritten with only the final type, so the remapped type
			// replaces the original and powerUpNotifType is dropped.
			JSONObject jsonInfo = new JSONObject(); //object now contains all keys
			try
			{
				jsonInfo.put("type", wh);
			}catch(Exception e){
				Analytics.logException(e);
			}
			bundle.putString("info", jsonInfo.toString());

			intent.putExtras(bundle);

			// Only these six types lead to handleDailyNotif. Any other type reaches the tracking
			// save and exitApp without a notification from this method.
			if(wh == NOTIF_DAILY_BONUS || wh == NOTIF_GENERAL_DAILY_BONUS_CALENDAR || wh == NOTIF_DAILY_BONUS_CALENDAR)
			{
				handleDailyNotif(wh, powerUpNotifType, notifName);
			}

			if (wh == NOTIF_EVENT_OVERTAKE || wh == NOTIF_EVENT_CONTINUE || wh==NOTIF_EVENT_CAN_OVERTAKE) {
				handleDailyNotif(wh, powerUpNotifType, notifName);
			}

			if(track != null)
			{
				track.save();
				track.syncTracking();
			}
			exitApp();
		}
		else
		{
			Track.trackCounterNative("local", "not_sent", trackDay, "early_or_late", "" + wh, "" + lastTimeDailyNotifSent, "" + lastTimeSenderNotifSent, "0", "");
			Analytics.notifNotSentEventFor(trackDay, "" + wh, "early_or_late");
		}
	}

	public static void setTrackDayValue(String curDay) {
		trackDayValue = curDay;
	}

	public static String getTrackDayValue() {
		return trackDayValue;
	}

	/**
	 * Called from outside with the app's state. onReceive, sendNotif and exitApp read it.
	 */
	public static void setAppLive(boolean value) {
		appLive = value;
	}
	
	/**
	 * Paired with appLive: a live app counts as open only when it is not paused.
	 */
	public static void setAppPaused(boolean value) {
		appPaused = value;
	}

	/**
	 * Writes one slot, 0 to 2, of the three parallel unlock arrays.
	 */
	public static void putValuesInArrays(int index, int value, String notifName, boolean powerUnlock) {
		unlockValues[index] = value;
		notifNames[index] = notifName;
		isPowerUnlock[index] = powerUnlock;
	}

}
