// Stand-in for Adjust's install referrer receiver: the attribution comes from the referrer's
// parameters (adjust_tracker -> trackerToken, utm_source -> network, utm_campaign -> campaign,
// utm_medium -> adgroup, utm_content -> creative).
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AdjustReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null) return;
		Map<String, String> params = new HashMap<>();
		for (String pair : URLDecoder.decode(referrer, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		// Parsed locally here; the real receiver passes the referrer to the SDK, whose attribution
		// comes from Adjust's servers.
		AdjustAttribution a = new AdjustAttribution();
		a.trackerToken = params.get("adjust_tracker");
		a.network = params.get("utm_source");
		a.campaign = params.get("utm_campaign");
		a.adgroup = params.get("utm_medium");
		a.creative = params.get("utm_content");
		a.trackerName = a.network + "::" + a.campaign + "::" + a.adgroup + "::" + a.creative;
		Adjust.attribution = a;
		Log.i("Adjust", "attribution from referrer " + referrer + ": " + a.trackerName);
	}
}
