// Stand-in for the Flutter engine's method call: a method name and its arguments (a Map).
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
	public final String method;
	public final Object arguments;

	public MethodCall(String method, Object arguments) {
		this.method = method;
		this.arguments = arguments;
	}

	public Object argument(String key) {
		// Reads only a Map; Flutter's MethodCall also reads a JSONObject.
		return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
	}

	public boolean hasArgument(String key) {
		return arguments != null && ((Map<?, ?>) arguments).containsKey(key);
	}
}
