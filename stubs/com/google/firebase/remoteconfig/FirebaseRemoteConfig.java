// Stand-in for Firebase Remote Config: the config server is `serverValues`, which the host sets; a
// fetch activates them over the defaults, and the getters answer from the active values.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
	private static final String TAG = "FirebaseRemoteConfig";
	private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
	/** The config server's values: the host's part. */
	public static final Map<String, Object> serverValues = new ConcurrentHashMap<>();
	private final Map<String, Object> values = new HashMap<>();

	public static FirebaseRemoteConfig getInstance() {
		return instance;
	}

	/**
	 * Only logged: this stub never throttles fetches by the interval, unlike the real Remote
	 * Config.
	 */
	public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		Log.i(TAG, "minimum fetch interval " + settings.minimumFetchIntervalInSeconds + " s");
	}

	public void setDefaultsAsync(Map<String, ?> defaults) {
		// Defaults here overwrite fetched values; in the real one, fetched values win.
		values.putAll(defaults);
		Log.i(TAG, "defaults " + defaults);
	}

	public Task<Boolean> fetchAndActivate() {
		boolean changed = false;
		for (Map.Entry<String, Object> e : serverValues.entrySet()) {
			changed |= !e.getValue().equals(values.put(e.getKey(), e.getValue()));
		}
		Log.i(TAG, "fetch: " + serverValues + (changed ? " activated" : ", nothing new"));
		return Task.forResult(changed);
	}

	private String value(String key) {
		Object v = values.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public String getString(String key) {
		return value(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(value(key));
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(value(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double getDouble(String key) {
		try {
			return Double.parseDouble(value(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
