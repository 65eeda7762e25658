// Stand-in for Firebase Analytics: events and user properties are logged; the app instance id is
// made once and kept in the app's preferences.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Events and properties are only logged, and the instance id is a local random UUID, not one from
 * Firebase.
 */
public class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;
	private final Context context;

	public static class Event {
		public static final String APP_OPEN = "app_open";
	}

	private FirebaseAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics(context);
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder sb = new StringBuilder("event ").append(name).append(" {");
		// Null params throw here; Firebase accepts null.
		for (String key : params.keySet()) sb.append(' ').append(key).append('=').append(params.get(key));
		Log.i(TAG, sb.append(" }").toString());
	}

	public void setUserProperty(String name, String value) {
		Log.i(TAG, "user property " + name + "=" + value);
	}

	public Task<String> getAppInstanceId() {
		SharedPreferences prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
		String id = prefs.getString("app_instance_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("app_instance_id", id).apply();
		}
		return Task.forResult(id);
	}
}
