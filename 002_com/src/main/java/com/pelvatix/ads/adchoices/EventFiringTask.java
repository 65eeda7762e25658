/*
 * Fires one batch of tracking events, off the UI thread when TrackingEvent.fire starts it. Null
 * events and events with an empty URL are skipped. Every other event gets an HTTP GET and is then
 * reported to the shared listener.
 */
package com.pelvatix.ads.adchoices;

import android.util.Log;

import com.pelvatix.ads.Logger;
import com.pelvatix.ads.utils.HttpUtils;
import com.pelvatix.ads.utils.StringUtil;

import java.util.List;

final class EventFiringTask implements Runnable {
	final List<TrackingEvent> events;

	EventFiringTask(final List<TrackingEvent> events) {
		this.events = events;
	}

	@Override
	public void run() {
		for (final TrackingEvent event : events) {
			if (event != null && !StringUtil.isEmpty(event.url)) {
				if (Logger.isLogLevelEnabled(Log.DEBUG)) {
					TrackingEvent.logger.debug("Firing event " + event.toString());
				}
				HttpUtils.sendGetRequest(event.url);
				if (TrackingEvent.listener != null) {
					TrackingEvent.listener.onEvent(event);
				}
			}
		}
		// This runs once per batch and matches the single increment in TrackingEvent.fire, so the
		// count tracks batches still in flight, not URLs.
		TrackingEvent.pendingCount.decrementAndGet();
	}
}
