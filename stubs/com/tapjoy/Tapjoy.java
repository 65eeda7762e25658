// Stand-in for the Tapjoy SDK's entry point: connect (no key check), user tags, purchases to the log, and the user's currency balance.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class Tapjoy {
    // The user's currency as the Tapjoy server would hold it (earned on the offerwall: set by the host/test).
    public static int currencyBalance = 0;
    private static boolean connected = false;
    private static final Set<String> userTags = new HashSet<>();

    public static void setDebugEnabled(boolean enabled) {
        Log.i("Tapjoy", "debug " + enabled);
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> connectFlags, TJConnectListener listener) {
        Log.i("Tapjoy", "connect: " + context.getPackageName() + " " + connectFlags);
        // The SDK key is never checked, so connect always succeeds, unlike Tapjoy.
        connected = true;
        new Handler(Looper.getMainLooper()).post(listener::onConnectSuccess);
    }

    public static Set<String> getUserTags() {
        return userTags;
    }

    public static void clearUserTags() {
        userTags.clear();
    }

    public static void addUserTag(String tag) {
        userTags.add(tag);
    }

    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
        Log.i("Tapjoy", "purchase: " + productId + " " + price + " " + currencyCode);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                // The currency name is fixed here; Tapjoy answers with the app's own currency
                // name.
                listener.onGetCurrencyBalanceResponse("cash", currencyBalance);
            } else {
                listener.onGetCurrencyBalanceResponseFailure("not connected");
            }
        });
    }
}
