// Stand-in for Firebase Crashlytics: exceptions, custom keys, log lines and the user id are logged.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	private static final String TAG = "FirebaseCrashlytics";
	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void recordException(Throwable e) {
		Log.i(TAG, "exception " + e);
	}

	public void setCustomKey(String key, String value) {
		Log.i(TAG, "key " + key + "=" + value);
	}

	public void log(String message) {
		Log.i(TAG, "log " + message);
	}

	public void setUserId(String id) {
		Log.i(TAG, "user id " + id);
	}
}
