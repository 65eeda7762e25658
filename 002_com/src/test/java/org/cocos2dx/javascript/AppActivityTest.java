/*
 * Robolectric tests of AppActivity launch behaviour. They check first-launch tracking, the install
 * referrer reaching FirebaseAnalytics, and ad initialisation after Flutter's "mopub" call. They
 * also check AlarmReceiver's lifecycle flags, impression reporting after a relaunch, and tracking
 * of a notification tap. Static state that persists across tests in the process is reset through
 * reflection: User.user and ImpressionsEmitter listeners before the launch test, and
 * GameSpecific.platformInit after every test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mopub.network.ImpressionsEmitter;

import example.track.TrackingServer;

import in.mellavo.AlarmReceiver;
import in.mellavo.Game;
import in.mellavo.GameSpecific;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.mopub.PSMopubAdsTest;

import io.flutter.plugin.common.MethodCall;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Polls for at most 100 × 50 ms = 5 s, idling the main looper before each check, and returns
	 * the last check so the caller can assert on it.
	 */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static boolean alarmFlag(String name) throws Exception {
		// Static fields, so the receiver object passed is null.
		return field(AlarmReceiver.class, name).getBoolean(null);
	}

	@After
	public void scriptNotReady() throws Exception {
		// notificationTapIsTracked sets this flag, so it is reset to keep later tests starting
		// from a not-ready script.
		field(GameSpecific.class, "platformInit").setBoolean(null, false);
	}

	@Test
	public void startSetsTheGameGoing() throws Exception {
		new PSMopubAdsTest().reset();
		((List<?>) field(ImpressionsEmitter.class, "listeners").get(null)).clear(); // earlier tests' activities
		field(User.class, "user").set(null, null);
		TrackingServer.posted.clear();
		// Must run before the activity is built so the referrer service is bound at launch. Its
		// source and campaign are what the FirebaseAnalytics check looks for.
		Host.prepare("utm_source=google-play&utm_medium=cpc&utm_campaign=launch");
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
		assertTrue("first launch tracked", waitFor(() -> TrackingServer.posted.stream()
				.anyMatch(d -> d.contains(":first_launch:screen_loaded:"))));
		assertTrue("install referrer read", waitFor(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
				.anyMatch(l -> l.msg.startsWith("event install") && l.msg.contains("source=google-play") && l.msg.contains("campaign=launch"))));

		FlutterBridge.channel.dartCall(new MethodCall("mopub", Map.of("a", "unitsComputed",
				"adUnits", "[\"i-unit\",\"r-unit\",\"b-unit\",\"f-unit\"]")));
		ShadowLooper.idleMainLooper();
		// Counts Flutter messages whose data holds action initComplete; three ad kinds are
		// expected, one message each.
		long inits = FlutterBridge.channel.sent.stream()
				.filter(c -> String.valueOf(((Map<?, ?>) c.arguments).get("data")).contains("\"action\":\"initComplete\"")).count();
		assertEquals("banners, interstitials and rewarded videos initialised", 3, inits);

		assertTrue(alarmFlag("appLive"));
		assertFalse(alarmFlag("appPaused"));
		// Pausing sets appPaused and ends the first launch; resuming clears appPaused only, and
		// destroying clears appLive.
		app.pause();
		assertTrue(alarmFlag("appPaused"));
		assertFalse("the first pause ends the first launch", Game.isFirstLaunch);
		app.resume();
		assertFalse(alarmFlag("appPaused"));
		app.pause().stop().destroy();
		assertFalse(alarmFlag("appLive"));

		// Relaunched in the same process: an impression is reported once, not once per launch.
		Robolectric.buildActivity(AppActivity.class).setup();
		// Log is cleared so that only the impression sent below is counted.
		ShadowLog.clear();
		ImpressionsEmitter.send("r-unit");
		// Two activities have now been created in this test, yet exactly one ad_impression_shown
		// event is expected.
		assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("event ad_impression_shown")).count());
	}

	@Test
	public void notificationTapIsTracked() {
		GameSpecific.setPlatformInitCompleted();
		// The expected script line starts with from, "clicked", day, notifName, alarmNo and
		// textOrImage joined by colons; anything after the last colon is not checked.
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
				.putExtra("from", "local").putExtra("day", "C3").putExtra("notifName", "morning")
				.putExtra("alarmNo", "2").putExtra("textOrImage", "text").putExtra("dayType", "");
		Robolectric.buildActivity(AppActivity.class, tap).setup();
		assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.stream().anyMatch(l ->
				l.startsWith("trackObj.processNativeTracking(\"local:clicked:C3:morning:2:text:")));
	}
}
