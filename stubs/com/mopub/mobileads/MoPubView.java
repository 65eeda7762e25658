// Stand-in for the MoPub SDK's banner view: a plain box that shows "Ad" once a placeholder banner has loaded.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.mopub.network.ImpressionsEmitter;

import java.util.Map;

/**
 * A TextView here; the real MoPubView is a FrameLayout that holds the network's ad view.
 */
public class MoPubView extends TextView {
    // Test hook: the next banner load fails with this code (then it is cleared).
    public static MoPubErrorCode nextLoadError;
    private String adUnitId;
    private String keywords;
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> listener.onBannerClicked(this));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Only logged; the real view passes these extras to the network adapter.
     */
    public void setLocalExtras(Map<String, Object> localExtras) {
        Log.i("MoPub", "banner local extras: " + localExtras);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches nothing: success only sets the text Ad.
     */
    public void loadAd() {
        Log.i("MoPub", "banner load: " + adUnitId + ", keywords " + keywords);
        MoPubErrorCode error = nextLoadError != null ? nextLoadError
                : TextUtils.isEmpty(adUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID : null;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onBannerFailed(this, error);
                return;
            }
            setText("Ad");
            listener.onBannerLoaded(this);
            ImpressionsEmitter.send(adUnitId);
        });
    }
}
