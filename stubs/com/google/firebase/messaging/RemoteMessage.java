// Stand-in for Firebase Cloud Messaging's received message: sender, data payload and an optional
// notification with its body.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
		this.from = from;
		this.data = data;
		this.notification = notificationBody == null ? null : new Notification(notificationBody);
	}

	public Map<String, String> getData() {
		return data;
	}

	public String getFrom() {
		return from;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
