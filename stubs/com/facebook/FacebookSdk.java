// Stand-in for the Facebook SDK's entry point: initialisation only logs, there is no service to reach.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "SDK initialised for " + context.getPackageName());
    }
}
