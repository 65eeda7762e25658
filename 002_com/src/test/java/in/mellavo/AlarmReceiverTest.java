/*
 * Delivers alarms straight to AlarmReceiver.onReceive and checks what follows: the posted
 * notification with id 10009, the NotifsLog string, the flags file, and the tracking lines
 * evaluated into the script bridge. Game state is written to Cocos2dxLocalStorage in the form the
 * script saves it. testCurPlayer and testDays pick the C or L prefix and the day number that
 * appear in log and tracking tags. Sending limits live in the notification and notifsLimitPrefs
 * SharedPreferences, which some tests clear between alarms.
 */
package in.mellavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import in.mellavo.pspn.Quests;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The host delivers an alarm; the receiver reads the saved game, decides, posts, logs, flags, tracks. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);

	@Before
	public void setUp() throws Exception {
		// The app sits in the background with its script running: tracking goes to the script.
		GameSpecific.setPlatformInitCompleted();
		AlarmReceiver.setAppLive(true);
		AlarmReceiver.setAppPaused(true);
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		GameSpecific.initLocalStorage(app);
		// Each test starts from a saved game with no challenge progress, no overall cap and no
		// extra experiment turned on.
		game("", 0, "");
	}

	@After
	public void tearDown() {
		// Resets the statics the tests change, so the next test starts from an uninitialised
		// platform and no forced day count.
		ReflectionHelpers.setStaticField(GameSpecific.class, "platformInit", false);
		AlarmReceiver.testDays = -1;
	}

	private static void save(String key, String json) throws Exception {
		// The JSON is written with unquoted keys, which JSONObject accepts; going through it
		// stores strict JSON.
		Cocos2dxLocalStorage.setItem(key, new JSONObject(json).toString());
	}

	/** The game as its script saves it: installed 3 days ago, today's challenge progress dc, one experiment on. */
	private static void game(String dc, int cap, String expOn) throws Exception {
		// The install time is 3 * 86400 = 259200 seconds back; overallNotifCap is written only
		// when cap is above 0.
		save("solitaire.json", "{dcProgress:{" + dc + "},forceUpdateString:{},isDailyChallengePopupShown:1,skipTutorial:1,dbFirstSurfacingDay:2,"
				+ "installTimeStamp:" + (Util.getCurrentTimestamp() - 3 * 86400) + (cap > 0 ? ",overallNotifCap:" + cap : "") + "}");
		// Passing imageNotifs adds a second entry with variant 1, which switches to image
		// notifications, as the first test shows.
		save("solitaire_experiments.json", "{arr:[{expName:'economy',chosenVariant:'1'},{expName:'mysteryReward',chosenVariant:'1'},"
				+ "{expName:'imageNotifs',chosenVariant:'0'},{expName:'" + expOn + "',chosenVariant:'1'}]}");
	}

	private void alarm(String info, boolean curPlayer, int days) {
		AlarmReceiver.testCurPlayer = curPlayer;
		AlarmReceiver.testDays = days;
		Intent intent = new Intent(app, AlarmReceiver.class);
		// A null info leaves the extra out, which the receiver reports as alarm_error.
		if (info != null) intent.putExtra("info", info);
		new AlarmReceiver().onReceive(app, intent);
	}

	private Notification posted() {
		return shadowOf(nm).getNotification(10009);
	}

	private String text() {
		return String.valueOf(posted().extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static boolean tracked(String line) {
		// Tracking is checked as a substring of all script text evaluated so far.
		return Cocos2dxJavascriptJavaBridge.evaluated.toString().contains("trackObj.processNativeTracking(\"local:" + line);
	}

	@Test
	public void dailyAlarmPostsTextThenImageNotification() throws Exception {
		// Type 2 for a current player on day 6 is logged as C6-evening.
		alarm("{\"type\":2}", true, 6);
		Notification n = posted();
		assertEquals(app.getString(2131689668), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(app.getString(2131689594), text());
		assertEquals(Constants.NOTIFICATION_CHANNEL_1, n.getChannelId());
		assertNotNull(nm.getNotificationChannel(Constants.NOTIFICATION_CHANNEL_1));
		assertEquals(2131623938, n.getSmallIcon().getResId());
		long ts = Util.getCurrentTimestamp();
		// Each log entry is tag-timestamp; the timestamp may be one second earlier if the clock
		// ticked between posting and this check.
		assertTrue(NotifsLog.getNotifsLogStr().matches("C6-evening-(" + ts + "|" + (ts - 1) + ")"));
		assertTrue(Math.abs(ts - new JSONObject(Cocos2dxLocalStorage.getItem("solitaire_flags.json")).getLong("lastDailyNotif")) <= 1);
		assertTrue(tracked("sent:C6:evening:2:text::1:"));

		game("", 0, "imageNotifs");
		alarm("{\"type\":2}", true, 7);
		n = posted();
		assertEquals(2131558461, n.contentView.getLayoutId());
		assertEquals(2131558460, n.bigContentView.getLayoutId());
		assertTrue(tracked("sent:C7:evening:2:image::1:"));
		// Entries are joined with ':', so two notifications give two parts.
		assertEquals(2, NotifsLog.getNotifsLogStr().split(":").length);
	}

	@Test
	public void eachTypeReachesTheMessageItsBranchPicks() throws Exception {
		String p = "{\"type\":";
		// Columns: info, current player, day, today's challenge progress, expected text resource,
		// expected log tag.
		Object[][] cases = {
				// lapser on an odd day, current player's calendar, power-ups, mystery reward (day 3 >= first day 2),
				// lapser on an even day, new user who skipped the tutorial, calendar with today's challenge done
				{p + "2}", false, 3, "", 2131689595, "L3-evening"},
				{p + "11}", true, 1, "", 2131689580, "C1-dc"},
				{p + "12,\"powerUpNotifType\":\"magic_powerup\"}", true, 1, "", 2131689690, "C1-powerup"},
				{p + "15}", true, 1, "", 2131689715, "C1-mystery_reward"},
				{p + "16}", false, 2, "", 2131689597, "L2-morning"},
				{p + "17}", true, 1, "", 2131689782, "C1-tut_skipped"},
				{p + "11}", true, 1, "'" + Util.getTodaysDate() + "':{p:2}", 2131689594, "C1-evening"}};
		for (Object[] c : cases) {
			// Clearing both preference files lets each case send without the counters from the
			// previous case blocking it.
			for (String prefs : new String[] {"notification", "notifsLimitPrefs"}) app.getSharedPreferences(prefs, 0).edit().clear().commit();
			game((String) c[3], 0, "");
			alarm((String) c[0], (Boolean) c[1], (Integer) c[2]);
			assertEquals(c[0] + "", app.getString((Integer) c[4]), text());
			// The tag may follow earlier entries and always ends in a timestamp.
			assertTrue(NotifsLog.getNotifsLogStr(), NotifsLog.getNotifsLogStr().matches("(.*:)?" + c[5] + "-\\d+"));
		}
	}

	@Test
	public void harmlessMistakesSendNothing() throws Exception {
		// No info extra: nothing is posted and an alarm_error event is logged under the
		// FirebaseAnalytics tag.
		alarm(null, true, 3);
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("alarm_error")));
		// Info without a type is tracked as missing_type and posts nothing.
		alarm("{}", true, 3);
		assertTrue(tracked("not_sent::missing_type:"));
		assertNull(posted());

		// With the overall cap at 9, the three-a-day limit applies: of four daily alarms three are
		// logged and the fourth is tracked as limit_reached.
		game("", 9, "");
		for (int i = 0; i < 4; i++) alarm("{\"type\":2}", true, 3);
		assertTrue(tracked("not_sent:C3:daily_notif:limit_reached:"));
		assertEquals(3, NotifsLog.getNotifsLogStr().split(":").length);

		app.getSharedPreferences("notifsLimitPrefs", 0).edit().clear().commit();
		// With the daily limit cleared, two challenge alarms grow the log only from 3 to 4
		// entries.
		alarm("{\"type\":11}", true, 3);
		alarm("{\"type\":11}", true, 3);
		assertEquals(4, NotifsLog.getNotifsLogStr().split(":").length);
	}

	private void powerUpAlarm() {
		app.getSharedPreferences("notifsLimitPrefs", 0).edit().clear().commit(); // not the three-a-day limit
		alarm("{\"type\":12,\"powerUpNotifType\":\"magic_powerup\"}", true, 1);
	}

	/** Power-up alarms: after notifsCap (4) none, until notifsCooldown (4) days have passed since the last. */
	@Test
	public void powerUpNotifsCappedUntilCooldown() throws Exception {
		game("", 9, "");
		// Five alarms with notifsCap 4 log only four entries.
		for (int i = 0; i < 5; i++) powerUpAlarm();
		assertEquals(4, NotifsLog.getNotifsLogStr().split(":").length);
		// A last power-up time 4 * 86400 = 345600 seconds ago meets the 4-day cooldown, so the
		// next alarm is sent.
		app.getSharedPreferences("notification", 0).edit().putLong("power_up_notif_last", Util.getCurrentTimestamp() - 4 * 86400).commit();
		powerUpAlarm();
		assertEquals(5, NotifsLog.getNotifsLogStr().split(":").length);
	}

	/** The daily challenge goes to its own channel, the one checked: blocking the daily channel does not hide it. */
	@Test
	public void notificationPostedOnTheChannelChecked() throws Exception {
		// IMPORTANCE_NONE blocks the daily channel before the alarm runs.
		nm.createNotificationChannel(new NotificationChannel(Constants.NOTIFICATION_CHANNEL_1, "daily", NotificationManager.IMPORTANCE_NONE));
		alarm("{\"type\":11}", true, 1);
		assertEquals(Constants.NOTIFICATION_CHANNEL_2, posted().getChannelId());
	}

	/** Days since install count calendar days, also across a spring daylight-saving change. */
	@Test
	public void dauDayCountsCalendarDaysAcrossDaylightSaving() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		try {
			// one of the two is in summer time today; its last change was the spring one
			TimeZone tz = TimeZone.getTimeZone("America/New_York");
			if (!tz.inDaylightTime(new Date())) tz = TimeZone.getTimeZone("Australia/Sydney");
			TimeZone.setDefault(tz);
			ZoneId zone = tz.toZoneId();
			// The install date is the day before the last transition's date, so the span crosses
			// the spring change, when one day lasts 23 hours; counting 86400-second spans from
			// noon would come up one day short.
			LocalDate install = zone.getRules().previousTransition(Instant.now()).getDateTimeBefore().toLocalDate().minusDays(1);
			save("solitaire.json", "{dcProgress:{},forceUpdateString:{},installTimeStamp:" + install.atTime(12, 0).atZone(zone).toEpochSecond() + "}");
			Game.setContext(app);
			// Game reads installTimeStamp from the saved game set above and counts days in the
			// default zone.
			assertEquals(ChronoUnit.DAYS.between(install, LocalDate.now(zone)), Game.get().getCurrentDauDay());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void runningEventHoldsBackOtherTypes() throws Exception {
		// The event is running and ends 3600 seconds from now.
		save("solitaire_event.json", "{available:true,running:true,endTime:" + (Util.getCurrentTimestamp() + 3600) + "}");
		alarm("{\"type\":12,\"powerUpNotifType\":\"both_powerups\"}", true, 4);
		// A power-up alarm is held back and tracked as event_on.
		assertTrue(tracked("not_sent:C4:daily_notif:event_on:"));
		assertNull(posted());
		// A challenge alarm is still sent while the event runs.
		alarm("{\"type\":11}", true, 4);
		assertEquals(app.getString(2131689580), text());
	}

	@Test
	public void questNotifFilesSavedAndRead() throws Exception {
		Quests.saveNotifData(1234, true, false);
		Quests.saveXpromoNotifData("{xpromoNotifs:{xpromoNotifCap:2,notifString:['Come back']}}");
		// An alarm runs between the saves and the reads, and Quests.get reads the saved files back
		// afterwards.
		alarm("{\"type\":2}", true, 5);
		Quests q = Quests.get();
		assertEquals(1234, q.getDailyQuestUnlockTime());
		assertTrue(q.getShouldShowDailyQuestNotif());
		assertEquals(2, q.getXpromoNotifCap());
		assertEquals("Come back", q.getNotifStringForType(0));
		// A save without xpromoNotifCap still replaces the notification string.
		Quests.saveXpromoNotifData("{xpromoNotifs:{notifString:['Play today']}}");
		assertEquals("Play today", Quests.get().getNotifStringForType(0));
	}
}
