/*
 * Exercises the tracking path. Track joins a category and eight more fields with colons into one
 * event string. Before platform init the event is posted to the tracking server, and after it the
 * event goes to the script as a trackObj.processNativeTracking line. GameRun sets up each run and
 * supplies the helpers the tests poll through until: posted bodies, script lines and logs. Every
 * test starts with a saved user whose ids go into posted payloads. Other tests cover dropped
 * repeats, script-error filtering, form posts through Controller, and saving and reloading the
 * queue.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
	/**
	 * The saved user: refId r7 and trackingRefId t7 come back in posted payloads as gps and rid.
	 */
	static final String USER = "{\"refId\":\"r7\",\"trackingRefId\":\"t7\",\"name\":\"n\",\"email\":\"e\",\"gender\":\"\",\"fbid\":\"\","
			+ "\"curDevice\":\"d\",\"deviceHash\":\"h\",\"infoHash\":\"i\",\"created\":\"c\"}";

	@Before
	public void start() throws Exception {
		GameRun.start();
		GameSpecific.saveToLocalStorage("solitaire_user.json", USER);
	}

	/**
	 * The script line expected for one event string tr.
	 */
	static String sent(String tr) {
		return "trackObj.processNativeTracking(\"" + tr + "\")";
	}

	/** Before platform init an event goes straight to the server, after it through the script. */
	@Test
	public void trackCounterNativeGoesToServerThenScript() throws Exception {
		// Setting platformInit to false by reflection sends the next event to the server instead
		// of the script.
		GameRun.setStatic(GameSpecific.class, "platformInit", false);
		Track.trackCounterNative("local", "clicked", "3", "n1", "", "", "", "1", "");
		assertTrue(GameRun.until(() -> GameRun.posted(":local:").size() == 1, 5000));
		JSONObject d = new JSONObject(GameRun.posted(":local:").get(0)).getJSONObject("d");
		assertEquals("t7", d.getString("rid"));
		assertEquals("r7", d.getString("gps"));
		// The posted event starts with t7 and the nine fields; after them come digits, an empty
		// field, 1 and ^.
		assertTrue(d.getString("tr"), d.getString("tr").matches("t7:local:clicked:3:n1::::1:\\d+::1:\\^"));
		assertTrue(GameRun.until(() -> GameRun.logged("Solitaire", "Controller:track;Action:sync success response"), 5000));
		GameSpecific.setPlatformInitCompleted();
		// Colons inside a field become dashes and line breaks are removed (a:b → a-b, x\ny → xy);
		// null fields become empty, except the eighth, which shows as 0.
		Track.trackCounterNative("local", "sent", "a:b", "x\ny", null, null, null, null, null);
		assertEquals(sent("local:sent:a-b:xy::::0:"), GameRun.script().get(0));
		// The post count is still one, because after init the event went only to the script.
		assertEquals(1, GameRun.posted(":local:").size());
	}

	/** A form post to the server; its answer goes through GameSpecific.processResponse to the controller's handler. */
	@Test
	public void formPostAnswerReachesHandler() throws Exception {
		Controller.setContext(Track.context);
		HashMap<String, String> form = new HashMap<>();
		form.put("data", "{\"c\":\"track\",\"a\":\"ping\"}");
		// Dispatcher threads are counted before and after both requests, to show that the two
		// controllers share one request queue.
		long dispatchers = volleyDispatchers();
		new Controller("https://track.example/tracking/rest").sendHttpRequest("track", "ping", form);
		new Controller("https://track.example/tracking/rest").sendHttpRequest("track", "ping", form);
		assertTrue(GameRun.until(() -> GameRun.posted("ping").size() == 2, 5000));
		// The handler does not know ping, so its unknown-action log shows that the server's answer
		// reached it.
		assertTrue(GameRun.until(() -> GameRun.logged("Solitaire", "Unknown action received from server.Action:ping"), 5000));
		// one request queue serves them all: at most one pool of dispatcher threads was started
		assertTrue(volleyDispatchers() - dispatchers <= 4);
	}

	static long volleyDispatchers() {
		// Counts live threads by class name, so threads left by earlier tests are counted too;
		// only the difference is used.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
	}

	/** Before platform init the script gets the event only after 20 s. */
	@Test
	public void trackCounterBeforeInitWaits20s() throws Exception {
		GameRun.setStatic(GameSpecific.class, "platformInit", false);
		long t0 = System.currentTimeMillis();
		Track.trackCounter("early", "a", "", "", "", "", "", "", "");
		// Polls for up to 25 s against a 20 s delay; the elapsed-time check shows the line did not
		// arrive early.
		assertTrue(GameRun.until(() -> GameRun.script().contains(sent("early:a:::::::")), 25000));
		assertTrue(System.currentTimeMillis() - t0 >= 20000);
	}

	/** An event repeated within one second goes once; an empty or null category goes never. */
	@Test
	public void trackCounterDropsRepeatsAndEmptyCategory() throws Exception {
		GameSpecific.setPlatformInitCompleted();
		// Keeps the following calls within one second, so the second identical event counts as a
		// repeat.
		GameRun.sameSecond();
		Track.trackCounter("dup", "a", "", "", "", "", "", "", "");
		Track.trackCounter("dup", "a", "", "", "", "", "", "", "");
		Track.trackCounter("", "a", "", "", "", "", "", "", "");
		Track.trackCounter(null, "a", "", "", "", "", "", "", "");
		// Of the four calls, only the first dup event reaches the script.
		assertEquals(1, GameRun.script().size());
		GameRun.setStatic(GameSpecific.class, "platformInit", false);
		Track.trackCounterImmediate("dupi", "a", "", "", "", "", "", "", "");
		Track.trackCounterImmediate("dupi", "a", "", "", "", "", "", "", "");
		// Immediate events drop repeats too; with init off they go to the server, and after the
		// first post a 300 ms wait shows that no second post arrives.
		assertTrue(GameRun.until(() -> GameRun.posted(":dupi:").size() == 1, 5000));
		// An until whose condition is never true simply waits out its timeout.
		GameRun.until(() -> false, 300);
		assertEquals(1, GameRun.posted(":dupi:").size());
	}

	/** Without a tracking ref id only first_launch is posted, under a placeholder id. */
	@Test
	public void trackCounterImmediateWithoutUser() throws Exception {
		GameSpecific.saveToLocalStorage("solitaire_user.json", "");
		// Clearing both the cached user and the saved file leaves no tracking ref id.
		GameRun.setStatic(User.class, "user", null);
		Track.trackCounterImmediate("other", "a", "", "", "", "", "", "", "");
		Track.trackCounterImmediate("first_launch", "t7", "", "", "", "", "", "", "");
		// first_launch is posted under dummy_refid in place of a ref id, while the other event is
		// never posted.
		assertTrue(GameRun.until(() -> GameRun.posted("dummy_refid:first_launch:t7:").size() == 1, 5000));
		GameRun.until(() -> false, 300);
		assertEquals(0, GameRun.posted(":other:").size());
	}

	/** Script errors: engine noise dropped, "Response failed" stops syncs, "assets/" trimmed, error to Firebase. */
	@Test
	public void trackCounterCppFiltersNoise() throws Exception {
		GameSpecific.setPlatformInitCompleted();
		// Reset so that of the two depth warnings at the end exactly one reaches the script,
		// bringing the count to 4.
		Track.uniformError = 0;
		// Lines that start with DEBUG:: and touch lines are dropped before they reach the script.
		Track.trackCounterCpp("jserr", "e", "DEBUG:: x", "", "", "", "", "", "");
		Track.trackCounterCpp("jserr", "e", "touchesBegan 1", "", "", "", "", "", "");
		assertEquals(0, GameRun.script().size());
		// This error sends no event; the script instead receives a stopSyncs call.
		Track.trackCounterCpp("jserr", "e", "Response failed, error buffer", "", "", "", "", "", "");
		assertEquals("utilObj.stopSyncs(\"\")", GameRun.script().get(0));
		// Everything up to assets/ is cut; the colon in a.js:3 becomes a dash in the event but
		// stays in the Firebase event.
		Track.trackCounterCpp("jserr", "e", "x/assets/src/a.js:3 boom", "", "", "", "", "", "");
		assertEquals(sent("jserr:e:src/a.js-3 boom::::::"), GameRun.script().get(1));
		assertTrue(GameRun.logged("FirebaseAnalytics", "event jsErrorStaging", "status=1.0 src/a.js:3 boom"));
		// With showJSPopup at 1, an alert dialog shows the trimmed error; the flag is removed at
		// once so it affects only this call.
		Experiment.getExpMap().put("showJSPopup", "1");
		Track.trackCounterCpp("jserr", "e", "x/assets/src/b.js:4", "", "", "", "", "", "");
		Experiment.getExpMap().remove("showJSPopup");
		ShadowLooper.idleMainLooper();
		assertEquals("src/b.js:4", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		String depth = "cocos2d: warning: Uniform not found: depth";
		Track.trackCounterCpp("jserr", "e", depth, "", "", "", "", "", "");
		Track.trackCounterCpp("jserr", "f", depth, "", "", "", "", "", "");
		// The four lines are stopSyncs, a.js, b.js and a single depth warning.
		assertEquals(4, GameRun.script().size());
	}

	/** save() writes the queue with lastSync, origin and index; a later load restores it; no file gives an empty queue. */
	@Test
	public void saveAndLoadRestoreQueue() throws Exception {
		// A saved queue of two entries, with lastSync 55, origin 42 and trackingIndex 7.
		GameSpecific.saveToLocalStorage("solitaire_native_track.json",
				"{\"data\":[{\"tr\":\"a\"},{\"tr\":\"b\"}],\"lastSync\":55,\"origin\":42,\"trackingIndex\":7}");
		// Clearing the cached instance makes Track.get read the file again.
		Track.track = null;
		Track t = Track.get();
		assertEquals(2, t.getNumEntries());
		assertEquals(55, t.getLastSync());
		assertTrue(t.save());
		JSONObject saved = new JSONObject(GameSpecific.loadFromLocalStorage("solitaire_native_track.json"));
		assertEquals("[{\"tr\":\"a\"},{\"tr\":\"b\"}]", saved.getJSONArray("data").toString());
		assertEquals(42, saved.getInt("origin"));
		assertEquals(7, saved.getInt("trackingIndex"));
		Track.track = null;
		// Each restored entry holds the saved object under data.
		assertEquals("b", Track.get().getTrackingData().get(1).getJSONObject("data").getString("tr"));
		// An empty file gives an empty queue.
		GameSpecific.saveToLocalStorage("solitaire_native_track.json", "");
		Track.track = null;
		assertEquals(0, Track.get().getNumEntries());
	}
}
