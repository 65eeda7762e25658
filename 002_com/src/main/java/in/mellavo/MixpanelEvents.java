/*
 * Sends a notification event to Mixpanel with four properties (day, name, installTs and syncId),
 * using the context from setContext and a fixed project token. Any failure goes to
 * Analytics.logException and is not thrown.
 */
package in.mellavo;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import in.mellavo.common.Analytics;

import org.json.JSONObject;

/**
 * Notification events sent to Mixpanel.
 */
public class MixpanelEvents {
	private static final String MIXPANEL_TOKEN = "solitaire-mixpanel-token";
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	public static void trackForNotifs(String event, String day, String name, long installTs, String syncId) {
		try {
			JSONObject props = new JSONObject();
			props.put("day", day);
			props.put("name", name);
			props.put("installTs", installTs);
			props.put("syncId", syncId);
			MixpanelAPI.getInstance(context, MIXPANEL_TOKEN).track(event, props);
		} catch (Exception e) {
			Analytics.logException(e);
		}
	}
}
