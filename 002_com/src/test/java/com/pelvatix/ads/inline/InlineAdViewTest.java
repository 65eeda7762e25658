/*
 * Checks that InlineAdView relays its ad controller's events to the listener by posting them to
 * the main looper rather than calling them inline. It also checks that refresh swaps in a new ad
 * only when the current one is neither expanded nor resized. Ad is the caller's factory and
 * controller in one object, with flags that the test sets and reads.
 */
package com.pelvatix.ads.inline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import com.pelvatix.ads.AdFactory;
import com.pelvatix.ads.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Controller events to the inline view's listener on its handler; refresh. */
@RunWith(RobolectricTestRunner.class)
public class InlineAdViewTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * A plain list is enough because every event arrives on the main looper.
	 */
	final List<String> events = new ArrayList<>();

	/** The caller's ad: its factory and controller. */
	class Ad implements AdFactory, AdController {
		final View view = new View(activity);
		EventListener listener;
		/**
		 * expanded and resized are set by the test to block a refresh; released and destroyed
		 * record what the view did to the old ad.
		 */
		boolean expanded, resized, released, destroyed;
		public Object getController() { return this; }
		public void destroy() { destroyed = true; }
		public Size getAdSize() { return new Size(320, 50); }
		public View getView() { return view; }
		public boolean isExpanded() { return expanded; }
		public boolean isResized() { return resized; }
		public void setEventListener(EventListener listener) { this.listener = listener; }
		public void release() { released = true; }
	}

	InlineAdView.Listener listener() {
		return new InlineAdView.Listener() {
			public void onExpanded(InlineAdView v) { events.add("expanded"); }
			public void onCollapsed(InlineAdView v) { events.add("collapsed"); }
			public void onResized(InlineAdView v) { events.add("resized"); }
			public void onAdLeftApplication(InlineAdView v) { events.add("left"); }
			public void onClicked(InlineAdView v) { events.add("clicked"); }
			public void onError(InlineAdView v, ErrorInfo e) { events.add("error " + e.code); }
			public void onAdRefreshed(InlineAdView v) { events.add("refreshed " + v.getChildAt(0).hashCode()); }
		};
	}

	@Test
	public void controllerEventsReachListenerOnHandler() {
		Ad ad = new Ad();
		InlineAdView view = new InlineAdView(activity, "p1", ad, listener());
		// A controller click also performs the view's own click, which runs before the listener's
		// onClicked.
		view.setOnClickListener(v -> events.add("view clicked"));
		ad.listener.onAdExpanded();
		ad.listener.onAdCollapsed();
		ad.listener.onAdResized();
		ad.listener.onAdLeftApplication();
		ad.listener.onClicked();
		ad.listener.onAdError(new ErrorInfo("ad", "failed", 7));
		// Nothing has arrived yet because every event is posted rather than delivered at once.
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("expanded", "collapsed", "resized", "left", "view clicked", "clicked", "error 7"), events);
	}

	@Test
	public void refreshSwapsAdUnlessExpandedOrResized() {
		Ad first = new Ad(), next = new Ad();
		InlineAdView view = new InlineAdView(activity, "p1", first, listener());
		first.expanded = true;
		// Refused because the current ad is expanded.
		view.refresh(next);
		shadowOf(Looper.getMainLooper()).idle();
		first.expanded = false;
		first.resized = true;
		// Refused because the current ad is resized.
		view.refresh(next);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(first.view, view.getChildAt(0));
		assertFalse(first.released || first.destroyed);
		assertTrue(events.isEmpty());

		first.resized = false;
		view.refresh(next);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, view.getChildCount());
		assertSame(next.view, view.getChildAt(0));
		// The height is getAdSize's 50 multiplied by density and truncated to int, for example 100
		// px at density 2.
		assertEquals(view.getChildAt(0).getLayoutParams().height, (int) (50 * activity.getResources().getDisplayMetrics().density));
		assertTrue(first.released && first.destroyed);
		// The old ad's listener is cleared, and the view's own event listener is passed on to the
		// new ad.
		assertNull(first.listener);
		assertSame(view.eventListener, next.listener);
		assertEquals(Arrays.asList("refreshed " + next.view.hashCode()), events);

		// destroy releases and destroys the current ad; a later refresh shows no new ad and sends
		// no refreshed event.
		view.destroy();
		view.refresh(new Ad());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next.released && next.destroyed);
		assertEquals(1, events.size());
	}
}
