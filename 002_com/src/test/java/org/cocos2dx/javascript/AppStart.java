package org.cocos2dx.javascript;

import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The start: the host launches AppActivity and the app's log goes to the terminal. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Sends every Log call to the terminal.
		ShadowLog.stream = System.out;
		Host.prepare("utm_source=google-play&utm_medium=organic");
		Robolectric.buildActivity(AppActivity.class).setup();
		// Dart's part: the ad units it computed, one id per unit sequence.
		FlutterBridge.channel.dartCall(new MethodCall("mopub", Map.of("a", "unitsComputed",
				"adUnits", "[\"interstitial-unit\",\"rewarded-unit\",\"banner-unit\",\"flutter-banner-unit\"]")));
		// Keeps the main looper turning for 50 × 100 ms = 5 s so background work can finish and
		// log.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
	}
}
