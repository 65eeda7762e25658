/*
 * Covers the AdChoices pieces against LocalServer. TrackingEvent fires URLs and reports each one
 * to a listener. AdChoicesView, the overlay icon, appears at a playback offset and handles clicks.
 * AdChoicesLayer, the button, sizes itself from the downloaded icon and stays hidden when the icon
 * is missing. The hits list is static, so it is cleared before each test; config is also used by
 * VastVideoTest.
 */
package com.pelvatix.ads.adchoices;

import static com.pelvatix.ads.LocalServer.await;
import static com.pelvatix.ads.LocalServer.hits;
import static com.pelvatix.ads.LocalServer.url;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tracking URLs, the AdChoices overlay and the AdChoices button. */
@RunWith(RobolectricTestRunner.class)
public class AdChoicesTest {
	/**
	 * Concurrent because click events are reported from background threads.
	 */
	final List<String> events = new CopyOnWriteArrayList<>();
	Activity activity;

	@Before
	public void setUp() {
		hits.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * A null offset builds a config with no offset map, which shows the overlay at once. The
	 * tracking list has an empty entry between two URLs, so only /track1 and /track2 should be
	 * requested.
	 */
	static AdChoicesData.Config config(String icon, String link, Integer offset) throws Exception {
		return new AdChoicesData.Config(offset == null ? null : Map.of(0, offset), new AdChoicesData.Icon(url(icon)),
				new AdChoicesData.Link(link, Arrays.asList(url("/track1"), "", url("/track2"))));
	}

	Ads.Listener listener() {
		return new Ads.Listener() {
			public void onClicked() { events.add("clicked"); }
			public void onAdLeftApplication() { events.add("left"); }
		};
	}

	@Test
	public void trackingUrlsFiredAndListenerTold() throws Exception {
		// The listener is static, so it is set back to null at the end of the test to keep it out
		// of other tests.
		TrackingEvent.setListener(e -> { if (e.name.equals("impression")) events.add(e.url); });
		// Of the four entries, the empty string and the null are skipped, so exactly two requests
		// and two listener calls happen.
		TrackingEvent.fromUrls(Arrays.asList(url("/a"), "", null, url("/b")), "impression");
		// pendingCount at 0 means every fire has finished, so hits can be checked safely
		// afterwards.
		assertTrue(await(() -> events.size() == 2 && TrackingEvent.pendingCount.get() == 0));
		assertTrue(hits.containsAll(Arrays.asList("/a", "/b")));
		assertEquals(Arrays.asList(url("/a"), url("/b")), events);
		TrackingEvent.setListener(null);
	}

	@Test
	public void overlayShowsAtOffsetAndClickOpensLinkAndTracks() throws Exception {
		AdChoicesView overlay = new AdChoicesView(activity, config("/icon.png", "https://example.org/why", 5000), 0);
		overlay.setInteractionListener(listener());
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		// 4999 is one millisecond short of the 5000 offset, so the overlay stays invisible.
		overlay.onOffsetReached(4999);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		overlay.onOffsetReached(5000);
		// The drawable is set only after the icon download, hence the await.
		assertTrue(await(() -> overlay.getVisibility() == View.VISIBLE && overlay.getDrawable() != null));

		overlay.performClick();
		// One click with an https link gives two events, clicked and left, and requests both
		// tracking URLs.
		assertTrue(await(() -> events.size() == 2 && hits.containsAll(Arrays.asList("/track1", "/track2"))));
		assertTrue(events.containsAll(Arrays.asList("clicked", "left")));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://example.org/why", opened.getDataString());
	}

	@Test
	public void overlayWithoutOffsetShowsAtOnceAndOpensNoOtherLink() throws Exception {
		// With a market: link, no activity is started here and no left event is sent, yet the
		// click is still tracked and reported.
		AdChoicesView overlay = new AdChoicesView(activity, config("/icon.png", "market://details?id=x", null), 0);
		overlay.setInteractionListener(listener());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.performClick();
		assertTrue(await(() -> hits.contains("/track2") && events.contains("clicked")));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(events.contains("left"));
	}

	@Test
	public void buttonIconScaledToDimenShownThenHidden() throws Exception {
		RelativeLayout parent = new RelativeLayout(activity);
		AdChoicesLayer button = new AdChoicesLayer(activity, config("/icon.png", null, null));
		parent.addView(button);
		assertEquals(View.GONE, button.getVisibility());
		assertTrue(await(() -> button.getVisibility() == View.VISIBLE));
		// The height comes from the dimen resource, and the width keeps the 40x20 icon's 2:1
		// ratio: width = 2 * height.
		int height = activity.getResources().getDimensionPixelSize(ResourceIds.vas_adchoices_icon_height);
		assertEquals(height, button.getLayoutParams().height);
		assertEquals(2 * height, button.getLayoutParams().width);
		int atMost = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
		parent.measure(atMost, atMost); // the parent wraps the icon
		assertEquals(2 * height, parent.getMeasuredWidth());
		assertNotNull(button.getDrawable());
		button.hide();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void buttonStaysHiddenWhenIconMissing() throws Exception {
		// /missing answers 404, so the icon never loads; waiting for the hit plus one idle lets
		// any response handling finish before the checks.
		AdChoicesLayer button = new AdChoicesLayer(activity, config("/missing", null, null));
		assertTrue(await(() -> hits.contains("/missing")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, button.getVisibility());
		assertNull(button.getDrawable());
	}
}
