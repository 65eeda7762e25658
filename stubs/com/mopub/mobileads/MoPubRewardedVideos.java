// Stand-in for the MoPub SDK's rewarded videos: placeholders load at once; the one on screen completes and closes when the host/test says.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    // Test hook: the next rewarded video load fails with this code (then it is cleared).
    public static MoPubErrorCode nextLoadError;
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();
    private static String shownAdUnitId;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId, MediationSettings[] mediationSettings) {
        loadRewardedVideo(adUnitId, null, mediationSettings);
    }

    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters requestParameters,
            MediationSettings[] mediationSettings) {
        Log.i("MoPub", "rewarded video load: " + adUnitId + ", keywords "
                + (requestParameters == null ? null : requestParameters.keywords));
        MoPubErrorCode error = nextLoadError != null ? nextLoadError
                : TextUtils.isEmpty(adUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID : null;
        nextLoadError = null;
        // No ad request is made, unlike the SDK: the result depends only on nextLoadError and the
        // ad unit id.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                loaded.remove(adUnitId);
                listener.onRewardedVideoLoadFailure(adUnitId, error);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!loaded.remove(adUnitId)) {
            main.post(() -> listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE));
            return;
        }
        shownAdUnitId = adUnitId;
        main.post(() -> {
            listener.onRewardedVideoStarted(adUnitId);
            ImpressionsEmitter.send(adUnitId);
        });
    }

    // Host/test hook: the video on screen plays to its end (the reward is earned).
    public static void completeShown() {
        String adUnitId = shownAdUnitId;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward()));
    }

    // Host/test hook: the user closes the video on screen.
    public static void closeShown() {
        String adUnitId = shownAdUnitId;
        shownAdUnitId = null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardedVideoClosed(adUnitId));
    }
}
