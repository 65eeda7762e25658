// Stand-in for the Adjust SDK: events are logged with token and parameters; the attribution is the
// one AdjustReferrerReceiver made from the install referrer (null until then).
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
	static AdjustAttribution attribution;

	public static void trackEvent(AdjustEvent event) {
		// Only logs; the real SDK sends it.
		Log.i("Adjust", "event " + event.token
				+ (event.revenue == null ? "" : " revenue " + event.revenue + " " + event.currency)
				+ " callback " + event.callbackParameters + " partner " + event.partnerParameters);
	}

	public static AdjustAttribution getAttribution() {
		return attribution;
	}
}
