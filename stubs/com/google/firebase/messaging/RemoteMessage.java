// Stand-in for Firebase Cloud Messaging's received message: sender (ab), data payload (_a) and an
// optional notification (bb) whose a() is its body.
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

	public Map<String, String> _a() {
		return data;
	}

	public String ab() {
		return from;
	}

	public Notification bb() {
		return notification;
	}

	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String a() {
			return body;
		}
	}
}
