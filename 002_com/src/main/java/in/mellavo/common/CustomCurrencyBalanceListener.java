/*
 * Handles Tapjoy currency-balance callbacks: a successful reply forwards the balance to
 * Ads.updateTapjoyCash, and a failure is only logged.
 */
package in.mellavo.common;

import android.util.Log;

import com.tapjoy.TJGetCurrencyBalanceListener;

class CustomCurrencyBalanceListener implements TJGetCurrencyBalanceListener{

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName,int balance) {
		Log.i("Solitaire", "callback currency");
		Log.i("Solitaire", "received " + currencyName + " total amount = " + balance);
		Ads.updateTapjoyCash(balance);
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.i("Solitaire", "error "  + error);
	}
}
