// Stand-in for the MoPub SDK's interstitial: a placeholder that loads at once and, once shown, stays until closeShown().
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.network.ImpressionsEmitter;

import java.util.Map;

public class MoPubInterstitial {
    // Test hook: the next interstitial load fails with this code (then it is cleared).
    public static MoPubErrorCode nextLoadError;
    private static MoPubInterstitial shown;
    private final String adUnitId;
    private String keywords;
    private InterstitialAdListener listener;
    private boolean ready = false;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Only logged; the real SDK passes these extras to the network adapter.
     */
    public void setLocalExtras(Map<String, Object> localExtras) {
        Log.i("MoPub", "interstitial local extras: " + localExtras);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Nothing is fetched: the next main-looper turn reports success unless nextLoadError is set or
     * the ID is empty.
     */
    public void load() {
        Log.i("MoPub", "interstitial load: " + adUnitId + ", keywords " + keywords);
        MoPubErrorCode error = nextLoadError != null ? nextLoadError
                : TextUtils.isEmpty(adUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID : null;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = error == null;
            if (ready) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, error);
            }
        });
    }

    /**
     * Void here; the real show() returns whether an ad was shown.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        shown = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialShown(this);
            ImpressionsEmitter.send(adUnitId);
        });
    }

    // Host/test hook: the user closes the interstitial on screen.
    public static void closeShown() {
        MoPubInterstitial ad = shown;
        shown = null;
        new Handler(Looper.getMainLooper()).post(() -> ad.listener.onInterstitialDismissed(ad));
    }
}
