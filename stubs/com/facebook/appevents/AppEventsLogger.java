// Stand-in for the Facebook SDK's app events logger: events go to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Purchases are only logged here; the SDK sends them to Facebook.
 */
public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i("Facebook", "app event purchase (" + packageName + "): " + purchaseAmount + " "
                + currency.getCurrencyCode());
    }
}
