// Stand-in for Firebase Performance's URL connection wrapper: logs the URL and returns the
// connection itself.
package com.google.firebase.perf.network;

import android.util.Log;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
	/**
	 * Returns the connection itself, unlike Firebase Performance, which wraps it to time the
	 * request.
	 */
	public static URLConnection instrument(URLConnection connection) {
		Log.i("FirebasePerf", "instrument " + connection.getURL());
		return connection;
	}
}
