// Stand-in for Firebase Cloud Messaging's received message; the real service is not reachable here.
// A test builds one with the public constructor, as the push service would.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
		this.from = from;
		this.data = data != null ? data : new HashMap<String, String>();
		this.notification = notificationBody != null ? new Notification(notificationBody) : null;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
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
