/*
 * Robolectric tests of XPromoUtil covering four areas: cross-game data passed through content
 * providers, the dialing code and contact lookup, the SMS intent and installed-app checks, and the
 * contacts permission flow. Results are read from two places, FlutterBridge.channel.sent and
 * Cocos2dxJavascriptJavaBridge.evaluated. setUp clears both and binds a fresh activity. The Rows
 * provider answers with whatever cursor sits in its static field, so a test fills that field
 * before registering Rows under the authority the code under test queries.
 */
package in.mellavo.pspn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class XPromoUtilTest {
	/** A sibling game's provider, or the contacts provider: answers its rows whatever is asked. */
	public static class Rows extends SharedDataProvider {
		/**
		 * Static so the test can fill it before Robolectric creates the provider. Every registered
		 * Rows instance, under any authority, returns this same cursor, so the latest assignment
		 * is what all of them answer.
		 */
		static MatrixCursor rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return rows;
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	Activity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so XPromoUtil and
		// FlutterBridge get a live activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		XPromoUtil.setActivity(activity);
		FlutterBridge.init(activity);
		// Both lists must start empty: shared() waits for the first Flutter message and reads
		// index 0, and lines() scans everything evaluated so far.
		FlutterBridge.channel.sent.clear();
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
	}

	/** The script lines of this job (timers of other jobs may add tracking lines). */
	static List<String> lines(String prefix) {
		return Cocos2dxJavascriptJavaBridge.evaluated.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
	}

	/** What the script and Flutter get back from gettingSharedData after the sibling answers with this lastUpdate. */
	JSONObject shared(long siblingLastUpdate, String packages, String ids) throws Exception {
		// One row for game id 9; only its lastUpdate varies between calls, which decides whether
		// it or this game's saved row is handed on.
		Rows.rows = new MatrixCursor(new String[] {"id", "allGamesData", "lastUpdate", "crossGameProgress"});
		Rows.rows.addRow(new Object[] {9, "{\"sib\":1}", siblingLastUpdate, "sp"});
		// Registered under the sibling's authority, so XPromoUtil's query for that package reaches
		// Rows.
		Robolectric.buildContentProvider(Rows.class).create("in.mellavo.wordtrip.PROVIDER");
		XPromoUtil.gettingSharedData(packages, ids);
		// Polls for at most 50 × 50 ms = 2.5 s, idling the main looper so a result posted there is
		// delivered, and stops at the first Flutter message.
		for (int i = 0; i < 50 && FlutterBridge.channel.sent.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		JSONObject toFlutter = new JSONObject((String) ((Map<?, ?>) FlutterBridge.channel.sent.get(0).arguments).get("data"));
		String line = lines("quests").get(0);
		assertTrue(line.startsWith("questsObj.executingFunctionsAfterGettingSharedData("));
		assertEquals("quests processSharedData", toFlutter.getString("controller") + " " + toFlutter.getString("action"));
		// "questsObj.executingFunctionsAfterGettingSharedData(" is 51 characters, so index 52 also
		// skips the opening quote, and length - 2 drops the closing quote and parenthesis. The
		// remaining backslash escapes are then undone, so the script gets the same JSON as
		// Flutter.
		assertEquals(toFlutter.getString("params"), new JSONObject(line.substring(52, line.length() - 2).replaceAll("\\\\(.)", "$1")).toString());
		return new JSONObject(toFlutter.getString("params"));
	}

	/** This game's row is saved and served at its provider; the newest of it and the sibling's row is handed on. */
	@Test
	public void crossGameData() throws Exception {
		XPromoUtil.shareDataBetweenGames("{\"own\":1}", "p16");
		// The save runs on AsyncTask's serial executor: what is queued after it runs once it is done.
		CountDownLatch saved = new CountDownLatch(1);
		// Serves as a barrier: the latch is counted down only after the earlier save has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(saved::countDown);
		assertTrue(saved.await(5, TimeUnit.SECONDS));
		// Reads this game's own provider for id 16 to check that the save reached it.
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://in.cardgame.solitaire.PROVIDER"), null, null, new String[] {"16"}, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("p16", c.getString(c.getColumnIndex("crossGameProgress")));
		}
		// A sibling lastUpdate of 5 is older than the save just made, so this game's row (id 16)
		// is expected back.
		JSONObject older = shared(5, "in.cardgame.solitaire,in.mellavo.wordtrip", "16,9");
		assertEquals("16 {\"own\":1} p16", older.getInt("game_id") + " " + older.getString("allGamesData") + " " + older.getString("crossGameProgress"));
		// Clears both lists again, so shared() reads this call's message at index 0 and the first
		// "quests" line is the new one.
		setUp();
		// Lists of different lengths fall back to the built-in ones, which hold both games.
		JSONObject newer = shared(Long.MAX_VALUE, "in.mellavo.wordtrip", "9,16");
		assertEquals("9 {\"sib\":1} sp", newer.getInt("game_id") + " " + newer.getString("allGamesData") + " " + newer.getString("crossGameProgress"));
		setUp();
		// So do lists with a trailing comma.
		assertEquals(9, shared(Long.MAX_VALUE, "in.mellavo.wordtrip,", "9,").getInt("game_id"));
	}

	/** Dialing code from the SIM country, else the locale; contacts get it added, a mobile number wins. */
	@Test
	public void countryCodeAndContacts() {
		// An empty SIM country makes the code fall back to the locale, which gives "1" under the
		// test's default locale.
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimCountryIso("");
		assertEquals("1", XPromoUtil.GetCountryZipCode());
		shadowOf(tm).setSimCountryIso("in");
		assertEquals("91", XPromoUtil.GetCountryZipCode());
		// Contact 1 has a type 1 and a type 2 number; in ContactsContract.Phone, type 2 is
		// TYPE_MOBILE, so the "+44" number is expected. Spaces are removed from it, and Bob's
		// number without "+" gets the SIM code: "98765" becomes "+9198765". The "a::b" row is
		// expected to be absent.
		Rows.rows = new MatrixCursor(new String[] {"contact_id", "data1", "data2", "display_name", "starred"});
		Rows.rows.addRow(new Object[] {"1", "555-1234", 1, "Ann", "0"});
		Rows.rows.addRow(new Object[] {"1", "+44 7700 900", 2, "Ann", "0"});
		Rows.rows.addRow(new Object[] {"2", "98765", 2, "Bob", "1"});
		Rows.rows.addRow(new Object[] {"3", "111", 2, "a::b", "0"});
		// Registered under the contacts authority, so XPromoUtil's contacts query reaches Rows.
		Robolectric.buildContentProvider(Rows.class).create(ContactsContract.AUTHORITY);
		HashMap<?, ?> c = XPromoUtil.FetchContacts();
		assertEquals(Map.of("1", Map.of("NUMBER", "+447700900", "TYPE", "2", "NAME", "Ann", "STARRED", "0"),
				"2", Map.of("NUMBER", "+9198765", "TYPE", "2", "NAME", "Bob", "STARRED", "1")), c);
	}

	@Test
	public void smsAppsAndContactBook() {
		assertTrue(XPromoUtil.openSmsWithContact("hi", "+1555"));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// The data URI is just "sms:"; the number and text travel as the "address" and "sms_body"
		// extras.
		assertEquals("sms: +1555 hi", sms.getDataString() + " " + sms.getStringExtra("address") + " " + sms.getStringExtra("sms_body"));
		PackageInfo p = new PackageInfo();
		p.packageName = "in.mellavo.wordtrip";
		shadowOf(app.getPackageManager()).installPackage(p);
		// "^" separates package names, and one installed name is enough for true; null gives
		// false.
		assertTrue(XPromoUtil.areAnyOfTheAppsInstalled("com.none^in.mellavo.wordtrip"));
		assertFalse(XPromoUtil.areAnyOfTheAppsInstalled("com.none"));
		assertFalse(XPromoUtil.areAnyOfTheAppsInstalled(null));
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Cleared after launch so that only the contact book's script calls are compared.
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		XPromoUtil.showContactBook();
		// Not granted yet, so the request goes out with CONTACTS_REQUEST_ID.
		assertFalse(XPromoUtil.CheckForContactsPermission());
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		assertEquals(XPromoConstants.CONTACTS_REQUEST_ID, asked.requestCode);
		// The host: the user grants it, and the result goes to the activity.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Granting alone does not notify the activity; the result must be passed on for the
		// "granted" call to be evaluated.
		game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(XPromoUtil.CheckForContactsPermission());
		assertEquals(List.of("contactBookObj.showContactBook(\"requested\")", "contactBookObj.showContactBook(\"granted\")"),
				lines("contactBook"));
	}
}
