// Stand-in for Google Analytics' install campaign receiver: logs the referrer it received.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("GoogleAnalytics", "install campaign referrer " + intent.getStringExtra("referrer"));
	}
}
