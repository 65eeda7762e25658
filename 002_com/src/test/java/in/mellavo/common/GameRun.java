package in.mellavo.common;


import example.track.TrackingServer;

import in.mellavo.GameSpecific;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the job tests: the app started as a new user, waits, logs and statics. */
class GameRun {
	static AppActivity start() throws Exception {
		// The Play Store answers this referrer during the start.
		Host.prepare("utm_source=google-play&utm_medium=organic");
		// No 20 s timers from the start's own tracking landing in a later test.
		GameSpecific.setPlatformInitCompleted();
		AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Drops what the start itself produced, so tests see only their own script lines, posts
		// and logs.
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		TrackingServer.posted.clear();
		ShadowLog.clear();
		return a;
	}

	/** Idles the main looper until c holds, at most ms. */
	static boolean until(BooleanSupplier c, long ms) throws InterruptedException {
		// Checks c, gives up once past the deadline, and otherwise idles and sleeps 20 ms before
		// checking again.
		for (long end = System.currentTimeMillis() + ms; !c.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) return false;
			ShadowLooper.idleMainLooper();
		}
		return true;
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** True when a log line of tag starts with head and holds every part. */
	static boolean logged(String tag, String head, String... parts) {
		for (String m : logs(tag)) {
			// The head must be at the start of the line; each part may be anywhere in it, in any
			// order.
			boolean all = m.startsWith(head);
			for (String p : parts) all &= m.contains(p);
			if (all) return true;
		}
		return false;
	}

	/** What the tracking server got that holds part (the start's own posts may still come in). */
	static List<String> posted(String part) {
		return TrackingServer.posted.stream().filter(d -> d.contains(part)).collect(Collectors.toList());
	}

	static List<String> script() {
		return Cocos2dxJavascriptJavaBridge.evaluated;
	}

	/**
	 * Sets a private static field by name; the owner object is null.
	 */
	static void setStatic(Class<?> c, String name, Object v) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, v);
	}

	/** Waits for the start of a second with at least half of it left, so two calls share a timestamp. */
	static void sameSecond() throws InterruptedException {
		while (System.currentTimeMillis() % 1000 > 500) Thread.sleep(10);
	}
}
