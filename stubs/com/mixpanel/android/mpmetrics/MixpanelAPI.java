// Stand-in for the Mixpanel analytics SDK: one instance per project token; tracked events are logged.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MixpanelAPI {
	private static final Map<String, MixpanelAPI> instances = new HashMap<>();
	private final String token;

	private MixpanelAPI(String token) {
		this.token = token;
	}

	public static synchronized MixpanelAPI getInstance(Context context, String token) {
		MixpanelAPI api = instances.get(token);
		if (api == null) {
			api = new MixpanelAPI(token);
			instances.put(token, api);
		}
		return api;
	}

	public void track(String event, JSONObject properties) {
		// Only logs; the real SDK queues and sends events to Mixpanel.
		Log.i("Mixpanel", token + " track " + event + " " + properties);
	}
}
