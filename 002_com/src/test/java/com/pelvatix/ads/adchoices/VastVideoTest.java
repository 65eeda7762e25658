/*
 * Drives VastVideoController through the shadow VideoView behind it. The test loads with a timeout
 * and then triggers the player's prepared, error and completion callbacks by hand. Player records
 * playback events and the load result into one list, so each test checks the whole order. Only the
 * AdChoices icon is fetched from LocalServer.
 */
package com.pelvatix.ads.adchoices;

import static com.pelvatix.ads.LocalServer.await;
import static com.pelvatix.ads.adchoices.AdChoicesTest.config;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.pelvatix.ads.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A VAST video loaded with a timeout, its clicks and completion passed on. */
@RunWith(RobolectricTestRunner.class)
public class VastVideoTest {
	final List<String> events = new CopyOnWriteArrayList<>();
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * A load failure is written as who plus code, for example WHO followed by -8.
	 */
	class Player implements VastVideoController.PlayerListener, VastVideoController.LoadCallback {
		public void onClicked() { events.add("clicked"); }
		public void onAdLeftApplication() { events.add("left"); }
		public void onVideoComplete() { events.add("complete"); }
		public void onClosed() { events.add("closed"); }
		public void onLoadComplete(ErrorInfo e) { events.add(e == null ? "loaded" : e.who + " " + e.code); }
	}

	/**
	 * The config has no offset, so the AdChoices overlay is visible at once; the idle runs
	 * whatever load posts to the main looper.
	 */
	VastVideoController load(int timeout) throws Exception {
		Player player = new Player();
		VastVideoController controller = new VastVideoController("http://127.0.0.1/v.mp4",
				config("/icon.png", "https://example.org/why", null), 0, player);
		controller.load(activity, player, timeout);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void loadReportsReadyThenClicksAndCompletionReachPlayer() throws Exception {
		VastVideoController controller = load(5000);
		VastVideoView view = (VastVideoView) controller.getView();
		ShadowVideoView player = shadowOf(view.videoView);
		// The load result is reported only once the player prepares, so loaded is the first event.
		player.getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("loaded"), events);
		view.performClick();
		// The AdChoices click adds clicked and left from background threads; together with the
		// view click and loaded that makes 4 events.
		view.adChoicesView.performClick();
		assertTrue(await(() -> events.size() == 4 && view.adChoicesLayer.getVisibility() == View.VISIBLE));
		player.getOnCompletionListener().onCompletion(null);
		// Idles past the 5000 ms load timeout so that any delayed work has run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The AdChoices click reports from background threads, in either order.
		List<String> clicks = new ArrayList<>(events.subList(1, 4));
		// Sorting puts the three click events as clicked, clicked, left.
		Collections.sort(clicks);
		assertEquals(Arrays.asList("loaded", "clicked", "clicked", "left", "complete"),
				Arrays.asList(events.get(0), clicks.get(0), clicks.get(1), clicks.get(2), events.get(4)));
		assertEquals(View.GONE, view.adChoicesLayer.getVisibility());
	}

	@Test
	public void resultAfterTimeoutBecomesTimeoutError() throws Exception {
		VastVideoController controller = load(1000);
		// Moves the clock to the full 1000 ms timeout before the prepare, so the late prepare is
		// reported as WHO with code -8 instead of loaded.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		shadowOf(controller.videoView.videoView).getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(VastVideoController.WHO + " -8"), events);
	}

	@Test
	public void playerErrorIsReportedAndReleasesTheVideo() throws Exception {
		VastVideoController controller = load(5000);
		// An unknown media error is reported as code 1 under the video view's class name, and the
		// controller drops its videoView.
		shadowOf(controller.videoView.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(Arrays.asList(VastVideoView.class.getName() + " 1"), events);
		assertNull(controller.videoView);
	}
}
