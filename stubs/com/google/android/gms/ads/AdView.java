// Stand-in for Google Mobile Ads' banner view: a plain box that shows "Ad" once a placeholder banner has loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    // Test hook: the next banner load fails with this error code (then it is cleared).
    public static Integer nextLoadError;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        // A click or a load before setAdListener throws here. The real AdView needs no listener.
        setOnClickListener(v -> listener.onAdClicked());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("Ads", "banner load: " + adUnitId);
        Integer error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            setText("Ad");
            listener.onAdLoaded();
        });
    }
}
