// Stand-in for Play services' result status: a status code (0 = success) and message.
package com.google.android.gms.common.api;

public class Status {
	final int code;
	private final String message;

	public Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getStatusMessage() {
		return message;
	}
}
