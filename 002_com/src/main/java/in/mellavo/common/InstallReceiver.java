/*
 * Hands each install broadcast, unchanged, to the Adjust, Google Analytics campaign and Tapjoy
 * referrer receivers in that order. Each call sits in its own try, so one receiver throwing is
 * logged and the others still run.
 */
package in.mellavo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.tapjoy.InstallReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A fresh receiver is made for each broadcast rather than kept between calls.
			AdjustReferrerReceiver receiver = new AdjustReferrerReceiver();
			receiver.onReceive(context, intent);
		} catch (Exception e) {
			Log.i("Solitaire", "Failed to send install tracking to Adjust");
			Analytics.logException(e);
		}
		try {
			CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
			receiver.onReceive(context, intent);
		} catch (Exception e) {
			Log.i("Solitaire", "Failed to send install tracking to Google");
			Analytics.logException(e);
		}
		
		try {
			InstallReferrerReceiver receiver = new InstallReferrerReceiver();
			receiver.onReceive(context, intent);
		} catch (Exception e) {
			Log.i("Solitaire", "Failed to send install tracking to Tapjoy");
			Analytics.logException(e);
		}
	}

}
