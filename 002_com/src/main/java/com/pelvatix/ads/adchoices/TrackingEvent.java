package com.pelvatix.ads.adchoices;

import com.pelvatix.ads.Logger;
import com.pelvatix.ads.utils.StringUtil;
import com.pelvatix.ads.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * Class containing details about tracking events fired by the SDK.
 *
 */
public class TrackingEvent {
	/**
	 * Event name.
	 */
	public final String name;

	/**
	 * Tracking URL.
	 */
	public final String url;

	/**
	 * Both values must be non-null for equals and hashCode, which dereference them directly.
	 */
	public TrackingEvent(final String name, final String url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o instanceof TrackingEvent) == false) {
			return false;
		}
		final TrackingEvent other = (TrackingEvent) o;
		// Two events are equal only when both name and URL match.
		return !(!name.equals(other.name) || !url.equals(other.url));
	}

	@Override
	public int hashCode() {
		return url.hashCode() * 31 + name.hashCode();
	}

	@Override
	public String toString() {
		return "TrackingEvent{name='" + name + '\'' + ", url='" + url + '\'' + '}';
	}

	static final Logger logger = Logger.getInstance(TrackingEvent.class);
	/**
	 * Number of batches handed to fire() whose task has not yet finished.
	 */
	static AtomicInteger pendingCount = new AtomicInteger();
	static Listener listener = null;

	public static void setListener(final Listener listener) {
		TrackingEvent.listener = listener;
	}

	/**
	 * Load the specified tracking URLs asynchronously.
	 * The load runs in the background and this method returns immediately.
	 *
	 * @param urls list of tracking URLs
	 * @param name event name
	 */
	static public void fromUrls(final List<String> urls, final String name) {
		// Empty URLs are dropped; if none are left, fire() does nothing and no batch is counted.
		if (urls != null && !urls.isEmpty()) {
			final List<TrackingEvent> events = new ArrayList<TrackingEvent>();
			for (final String url : urls) {
				if (!StringUtil.isEmpty(url)) {
					events.add(new TrackingEvent(name, url));
				}
			}
			fire(events);
		}
	}

	/**
	 * Interface definition for a callback to be invoked when a tracking event is fired.
	 */
	public interface Listener {
		/**
		 * Called immediately after firing the events provided to the listener.
		 *
		 * @param event tracking event
		 */
		void onEvent(final TrackingEvent event);
	}

	/**
	 * Does nothing for a null or empty list; otherwise counts one pending batch before scheduling
	 * it, so the count never drops below zero.
	 */
	public static void fire(final List<TrackingEvent> events) {
		if (events == null || events.isEmpty()) {
			return;
		}
		pendingCount.incrementAndGet();
		ThreadUtils.runOffUiThread(new EventFiringTask(events));
	}
}
