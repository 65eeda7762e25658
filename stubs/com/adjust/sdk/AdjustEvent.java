// Stand-in for Adjust's event: token, revenue and callback/partner parameters.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
	final String token;
	final Map<String, String> callbackParameters = new LinkedHashMap<>();
	final Map<String, String> partnerParameters = new LinkedHashMap<>();
	Double revenue;
	String currency;

	public AdjustEvent(String token) {
		this.token = token;
	}

	/**
	 * No key or value check here, unlike the Adjust SDK, which rejects empty ones.
	 */
	public void addCallbackParameter(String key, String value) {
		callbackParameters.put(key, value);
	}

	public void addPartnerParameter(String key, String value) {
		partnerParameters.put(key, value);
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}
