// Stand-in for Firebase Cloud Messaging's service base: the host starts the service with an
// ACTION_MESSAGE intent (extras "from", "notification_body", every other string extra is the data
// payload) or an ACTION_NEW_TOKEN intent (extra "token"); each is handed to the subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
	public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
	public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
			onNewToken(extras.getString("token"));
		} else {
			Map<String, String> data = new HashMap<>();
			for (String key : extras.keySet()) {
				if (!key.equals("from") && !key.equals("notification_body")) data.put(key, extras.getString(key));
			}
			onMessageReceived(new RemoteMessage(extras.getString("from"), data, extras.getString("notification_body")));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onDeletedMessages() {
	}

	public void onNewToken(String token) {
	}
}
