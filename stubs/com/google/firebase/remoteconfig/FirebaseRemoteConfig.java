// Stand-in for Firebase Remote Config: there is no config server here, so a fetch succeeds with
// nothing new to activate and the getters answer from the defaults that were set.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
	private static final String TAG = "FirebaseRemoteConfig";
	private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
	private final Map<String, Object> values = new HashMap<>();

	public static FirebaseRemoteConfig getInstance() {
		return instance;
	}

	public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		Log.i(TAG, "minimum fetch interval " + settings.minimumFetchIntervalInSeconds + " s");
	}

	public void setDefaultsAsync(Map<String, ?> defaults) {
		values.putAll(defaults);
		Log.i(TAG, "defaults " + defaults);
	}

	public Task<Boolean> fetchAndActivate() {
		Log.i(TAG, "fetch: no remote values, defaults stay active");
		return Task.forResult(false);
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
