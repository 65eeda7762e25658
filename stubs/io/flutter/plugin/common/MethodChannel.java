// Stand-in for the Flutter engine's method channel (no Flutter engine here): calls to Dart are
// logged and kept in `sent`; the host plays Dart through dartCall, which the registered handler
// answers.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MethodChannel {
	public interface Result {
		void success(Object result);
	}

	public interface MethodCallHandler {
		void onMethodCall(MethodCall call, Result result);
	}

	public final String name;
	public final List<MethodCall> sent = new CopyOnWriteArrayList<>();
	private MethodCallHandler handler;

	public MethodChannel(String name) {
		this.name = name;
	}

	public void setMethodCallHandler(MethodCallHandler handler) {
		this.handler = handler;
	}

	/**
	 * Only recorded here; no Dart side receives it, unlike Flutter.
	 */
	public void invokeMethod(String method, Object arguments) {
		Log.i("Flutter", name + " to Dart: " + method + " " + arguments);
		sent.add(new MethodCall(method, arguments));
	}

	/** The host's part: a call from Dart handed to the registered handler; returns its answer. */
	public Object dartCall(MethodCall call) {
		Object[] answer = new Object[1];
		handler.onMethodCall(call, result -> answer[0] = result);
		return answer[0];
	}
}
