/*
 * Manages MoPub rewarded video ads for a set of named placements, keeping all state in static
 * fields. Placements are registered by name with initAdUnit. init then installs one SDK listener,
 * builds the id-to-name map and tells the Flutter side that setup is done; the listener turns SDK
 * callbacks into load bookkeeping, tracking events and the reward decision. getBids and load hand
 * a round of loading to AdsGameSpecific, while loadAdForPlacement and checkAndLoad start single
 * loads that raise a global and a per-placement counter, which the load callbacks lower again.
 * setActivity must come before any load or show, because both post SDK calls to that activity's UI
 * thread.
 */
package in.mellavo.common.mopub;

import android.app.Activity;
import android.util.Log;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import in.mellavo.AdsGameSpecific;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PSMopubRewardedVideos  {
    /**
     * Activity whose UI thread runs the SDK load and show calls; it is null until setActivity is
     * called.
     */
    private static Activity activity;
    private static MediationSettings mediationSettings;

    private static MoPubRewardedVideoListener rewardedVideoListener;

    /**
     * Set once by init; loadAdForPlacement and updateAdUnit do nothing until it is true.
     */
    private static boolean isInitDone = false;
    /**
     * True from the started callback until the closed callback; while set, checkAndLoad requests
     * no new load.
     */
    private static boolean isPlacementPlaying = false;
    /**
     * Number of loads requested but not yet answered by a load success or failure callback. While
     * it is above zero, getBids and load start no new round.
     */
    private static int loadInProgressCount = 0;
    /**
     * Per-placement pending-load counters, indexed by AdsGameSpecific.getIndexForPlacementName,
     * which gives -1 for a unit that has no slot. The array has four slots, so only indexes 0 to 3
     * fit.
     */
    private static int[] loadInProgressArr = new int[4];
    /**
     * Set by the completed callback and cleared by the started callback; the closed callback reads
     * it to decide the reward.
     */
    public static boolean videoSeenCompletely = false;
    public static long videoStartedTime = 0;
    /**
     * Maps an ad unit id to its placement name. init and updateAdUnit add entries, and no code
     * here removes one.
     */
    private static HashMap<String, String> adUnitToPlacement = new HashMap<>();
    /**
     * Current ad unit for each placement name.
     */
    private static HashMap<String, AdUnit> adUnitsMap = new HashMap<>();
    private static String keywords = null;


    /**
     * Starts a load when no video is playing and the unit either has no loaded video or is flagged
     * in AdsGameSpecific.adLoadForced. Both counters are raised before the request is posted to
     * the UI thread, so a second call made before any callback already sees a load as pending. It
     * returns true once the request is posted, not when the load succeeds.
     */
    public static boolean checkAndLoad(final AdUnit au) {
        boolean isLoadCalled = false;
        try {
            if(!isPlacementPlaying && (!MoPubRewardedVideos.hasRewardedVideo(au.getAdUnitId()) || AdsGameSpecific.adLoadForced.get(au.getName()))) {
                loadInProgressCount++;

                int index = AdsGameSpecific.getIndexForPlacementName(au);
                if(index!=-1) {
                    loadInProgressArr[index]++;
                }

                isLoadCalled = true;
                PSMopubAds.sendDebugAdTrackingWithAdUnitId(au, ""+loadInProgressCount);

                activity.runOnUiThread(() -> {
                    // With keywords set, they travel as request parameters together with the
                    // stored mediation settings; otherwise an empty settings array is passed and
                    // mediationSettings is not used.
                    if (keywords != null) {
                        MoPubRewardedVideoManager.RequestParameters requestParameters = new MoPubRewardedVideoManager.RequestParameters(keywords);
                        MoPubRewardedVideos.loadRewardedVideo(au.getAdUnitId(), requestParameters, new MediationSettings[]{mediationSettings});
                    }else {
                        MoPubRewardedVideos.loadRewardedVideo(au.getAdUnitId(), new MediationSettings[0]);
                    }

                    Log.d("Solitaire", "mopub log: video: loading rewarded video for "+au.getAdUnitId());
                    PSMopubAds.sendAdTrackingWithAdUnitId(au, "request");
                });
            }else {
                Log.d("Solitaire", "mopub log: video: rewarded video not loading - playing or present:" + au.getAdUnitId() + " - " + getIsPlacementPlaying());
            }
        } catch (Exception e) {
            Log.d("Solitaire", "mopub log: video: exception when loading video " + au.getAdUnitId());
            PSMopubAds.sendAdTrackingWithAdUnitId(au, "exception");
            e.printStackTrace();
        }

        return isLoadCalled;
    }

    /**
     * Counts registered placements whose unit has no loaded video; an empty map gives 0. The
     * closed callback passes this count to updatePlacementStatus.
     */
    public static int checkVideosToLoadCount() {
        int toLoadCount = 0;
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            boolean isVideoAvailable = MoPubRewardedVideos.hasRewardedVideo(entry.getValue().getAdUnitId());
            if(!isVideoAvailable) {
                toLoadCount++;
            }
        }
        Log.d("Solitaire", "mopub log: video: checkVideosToLoadCount: "+toLoadCount);
        return toLoadCount;
    }

    /**
     * Lookup in two steps: id to placement name, then name to unit. After updateAdUnit, an old id
     * still resolves to the unit now stored under that name, which carries the new id. An unknown
     * id gives null.
     */
    public static AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            String name = adUnitToPlacement.get(adUnitId);
            AdUnit au = adUnitsMap.get(name);

            return au;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live map itself, so changes made by a caller alter this class's state.
     */
    public static HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    /**
     * Returns false without loading while any load is pending. Otherwise it calls load, which
     * makes the same check and so goes ahead, and returns true.
     */
    public static boolean getBids(int psAdType) {
        if(loadInProgressCount > 0) {
            Log.i("Solitaire","mopub log: video: load already in progress:"+loadInProgressCount);
            return false;
        }

        load(psAdType);

        return true;
    }
    public static boolean getIsPlacementPlaying() {
        return isPlacementPlaying;
    }

    public static void init() {
        rewardedVideoListener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                // The global count is released first, for every answered load, including one for
                // an id that is no longer in use.
                loadInProgressCount--;

                // A replaced id still maps to its placement, whose counter is released too.
                AdUnit au = getAdUnitForAdUnitId(adUnitId);

                int index = AdsGameSpecific.getIndexForPlacementName(au);
                if(index!=-1) {
                    loadInProgressArr[index]--;
                }

                // A stale id stops here after its counters are released, so it sends no tracking
                // and leaves the placement status unchanged.
                if(!isAdUnitInUse(adUnitId)) {
                    Log.d("Solitaire", "mopub log: video: load success - of invalid adUnit - " + adUnitId);
                    return;
                }

                // The callback is checked against hasRewardedVideo. If no video is actually
                // available, the event is tracked as load_s_fail and the placement is marked not
                // loaded.
                boolean isVideoAvailable = MoPubRewardedVideos.hasRewardedVideo(adUnitId);

                String loadEvent = "success";
                if(!isVideoAvailable) {
                    loadEvent = "load_s_fail";
                    Log.d("Solitaire", "mopub log: video: load success - resetting to default - " + adUnitId);
                }

                Log.d("Solitaire", "mopub log: video: load success - " + adUnitId+" is available "+isVideoAvailable);
                PSMopubAds.updatePlacementLoadStatus(isVideoAvailable, au);
                PSMopubAds.sendAdTrackingWithAdUnitId(au, loadEvent);
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                // A failure releases both counters just as a success does, so the placement can be
                // loaded again.
                loadInProgressCount--;
                AdUnit au = getAdUnitForAdUnitId(adUnitId);

                int index = AdsGameSpecific.getIndexForPlacementName(au);
                if(index!=-1) {
                    loadInProgressArr[index]--;
                }

                if(!isAdUnitInUse(adUnitId)) {
                    Log.d("Solitaire", "mopub log: video: load failure - of invalid adUnit - " + adUnitId);
                    return;
                }
                Log.d("Solitaire", "mopub log: video: load failure - " + adUnitId+" - "+errorCode.toString());

                PSMopubAds.sendAdTrackingWithAdUnitId(au, "load_fail");
                PSMopubAds.updatePlacementLoadStatus(false, au);
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {

                // Starting a video clears the completion flag and records the start time that the
                // closed callback measures from.
                videoSeenCompletely = false;
                videoStartedTime = PSUtil.getCurrentTimestamp();
                isPlacementPlaying = true;

                Log.d("Solitaire", "mopub log: video: started, video seen completely: "+videoSeenCompletely);

                AdUnit au = getAdUnitForAdUnitId(adUnitId);

                PSMopubAds.sendAdTrackingWithAdUnitId(au, "view");
                PSMopubAds.updateForAdView(au);
            }

            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                Log.d("Solitaire", "mopub log: video: playback error,"+adUnitId+errorCode.toString());
                AdUnit au = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.sendAdTrackingWithAdUnitId(au, "view_fail");
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
                Log.d("Solitaire", "mopub log: video: clicked");
                AdUnit au = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.updateForAdClick(au);
                PSMopubAds.sendAdTrackingWithAdUnitId(au, "click");
            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {

                long videoEndedTime = PSUtil.getCurrentTimestamp();
                // Elapsed time is measured in the units returned by PSUtil.getCurrentTimestamp.
                long videoTimeSpent = videoEndedTime - videoStartedTime;

                Log.d("Solitaire", "mopub log: video: video closed, "+videoTimeSpent);

                // reward when completed after a minimal watch time, or after a long enough watch regardless
                if((videoSeenCompletely && videoTimeSpent >= 5) || videoTimeSpent > 15) {

                    Log.d("Solitaire", "mopub log: video: video seen completely, so granting reward");
                    videoSeenCompletely = false;
                    // The start time is reset to now, so a further close measured from this point
                    // falls short of both thresholds.
                    videoStartedTime = PSUtil.getCurrentTimestamp();
                    AdsGameSpecific.grantVideoReward();

                }else {
                    AdsGameSpecific.rewardedVideoClosed();
                }
                AdUnit au = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.updatePlacementStatus(true, checkVideosToLoadCount(), au);
                PSMopubAds.sendAdTrackingWithAdUnitId(au, "close");

                // The flag must be cleared before getBids, because checkAndLoad refuses to load
                // while it is set.
                isPlacementPlaying = false;
                // Starts the next round of loading for this unit's ad type, unless some load is
                // still pending.
                getBids(au.getPsAdType());
            }

            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                // One completed callback can cover several ids. The flag is shared, and the next
                // closed callback reads it.
                videoSeenCompletely = true;

                Log.d("Solitaire", "mopub log: updateAdUnitAfterImpression: video completed, video seen completely: "+videoSeenCompletely);

                for (final String adUnitId : adUnitIds) {
                    AdUnit au = getAdUnitForAdUnitId(adUnitId);
                    PSMopubAds.sendAdTrackingWithAdUnitId(au, "video_completed");
                }
            }
        };

        MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener);

        // Only units registered so far enter the id map. A unit added later with initAdUnit is not
        // in it until updateAdUnit adds it.
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            AdUnit au = entry.getValue();
            adUnitToPlacement.put(au.getAdUnitId(), au.getName());
        }

        isInitDone = true;

        // Any failure while adding fields is ignored, so the initComplete message is still sent
        // with the fields added before the failure.
        JSONObject data = PSMopubAds.getBaseParamsForDartCall("initComplete", null);
        try {
            data.put("mType", PSMopubAds.MOPUB_AD_TYPE_REWARDED);
            data.put("isPayer", AdsGameSpecific.getIsPayer());
            data.put("variant", 0);
            int expVariant = AdsGameSpecific.getAdExpiryVariant();
            data.put("adExpiryVariant", expVariant);
        } catch (Exception ignored) {}
        FlutterBridge.sendDataToFlutterModule(data.toString(), false);

    }

    /**
     * Keyed by placement name, so registering the same name again replaces the earlier unit.
     * adUnitToPlacement is not updated here.
     */
    public static void initAdUnit(AdUnit au) {
        adUnitsMap.put(au.getName(), au);
    }

    /**
     * Scans the current units only, so an id that exists only in adUnitToPlacement counts as not
     * in use.
     */
    public static boolean isAdUnitInUse(String adUnitId) {
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            if(adUnitId.equals(entry.getValue().getAdUnitId())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isPlacementAvailable(String placement) {
        AdUnit au = adUnitsMap.get(placement);
        boolean isVideoAvailable = false;
        // The try also covers the unit lookup, so a placement name missing from adUnitsMap ends in
        // the catch block with the result still false.
        try {
            isVideoAvailable = MoPubRewardedVideos.hasRewardedVideo(au.getAdUnitId());

        } catch (Exception e) {
            PSMopubAds.sendAdTrackingWithAdUnitId(au, "exception");
            Log.d("Solitaire", "mopub log: video: is video available exception " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);
        }
        return isVideoAvailable;
    }

    public static void load(int psAdType) {

        // Same gate as getBids, but the call returns quietly instead of reporting whether it went
        // ahead.
        if(loadInProgressCount > 0) {
            Log.d("Solitaire", "mopub log: video: in load fn - load already in progress:"+loadInProgressCount);
            return;
        }

        Log.d("Solitaire", "mopub log: call checkRewardedPlacementsToLoadAd from load");
        AdsGameSpecific.checkRewardedPlacementsToLoadAd(psAdType);
    }

    /**
     * Skips a unit with no index, any call made before init, and a placement whose own load is
     * still pending. Because this gate is per placement, different placements can load at the same
     * time, unlike getBids, which waits on the global count.
     */
    public static void loadAdForPlacement(AdUnit au){
        int index = AdsGameSpecific.getIndexForPlacementName(au);

        Log.i("Solitaire","mopub log: video load call java side:"+index+" - "+ au.getName()+" - "+au.getAdUnitId());
        if(index==-1) return;
        if(!isInitDone) return;

        if(loadInProgressArr[index] > 0) {
            return;
        }

        checkAndLoad(au);
    }

    public static void setActivity(Activity activity) {
        PSMopubRewardedVideos.activity = activity;
    }

    public static void setKeywords(String keywords) {
        PSMopubRewardedVideos.keywords = keywords;
    }

    public static void setMediationSettings(MediationSettings m) {
        mediationSettings = m;
    }

    public static boolean showPlacement(String placement, String screen, String puzzleInfo) {
        // Screen and puzzle info are stored on PSMopubAds before the show, presumably so that
        // later tracking can refer to them.
        PSMopubAds.screen = screen;
        PSMopubAds.puzzleInfo = puzzleInfo;

        boolean isShowSuccess = false;
        AdUnit au = adUnitsMap.get(placement);
        try {
            if(isPlacementAvailable(placement)) {
                // True means the show was posted to the UI thread; an exception thrown there later
                // is logged and does not change the returned value.
                isShowSuccess = true;
                Log.d("Solitaire", "mopub log: video: showing rewarded video for " + placement);
                activity.runOnUiThread(() -> {
                    try {
                        MoPubRewardedVideos.showRewardedVideo(au.getAdUnitId());
                    } catch (Exception e) {
                        Log.d("Solitaire", "mopub log: exception when showing video, "+e.getMessage());
                        e.printStackTrace();
                    }
                });
            }else {
                PSMopubAds.sendAdTrackingWithAdUnitId(au, "view_error");
            }
        } catch (Exception e) {
            PSMopubAds.sendAdTrackingWithAdUnitId(au, "exception");
            Log.d("Solitaire", "mopub log: video: exception when showing rewarded video -> " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);
        }

        return isShowSuccess;
    }

    /**
     * Ids replaced by this call stay in adUnitToPlacement, so a late load callback for one still
     * releases its placement's counter, but isAdUnitInUse rejects them because it checks
     * adUnitsMap.
     */
    public static void updateAdUnit(AdUnit au) {
        // Before init, this call changes neither map.
        if(!isInitDone) return;

        adUnitToPlacement.put(au.getAdUnitId(), au.getName());
        adUnitsMap.put(au.getName(), au);
    }
}
