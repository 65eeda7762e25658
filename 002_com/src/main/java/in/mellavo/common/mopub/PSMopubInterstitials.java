/*
 * Manages MoPub interstitial ad objects, one per registered ad unit, and routes their load, show
 * and dismiss events to game, tracking and Flutter code. Ad units are registered by name through
 * initAdUnit. After setActivity, init builds one MoPubInterstitial per unit and reports
 * initComplete to Flutter. Loads pass through getBids, load or loadAdForPlacement into
 * checkAndLoad, which raises a pending counter per ad type that onLoaded and onFailed lower again.
 * Callbacks find their ad unit by looking up the interstitial object in the id map. All state is
 * static and shared by every caller.
 */
package in.mellavo.common.mopub;

import android.app.Activity;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import in.mellavo.AdsGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Experiment;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PSMopubInterstitials
{
    private static Activity activity;
    private static boolean isInitDone = false;
    /**
     * Pending load requests indexed by psAdType, so an ad unit's type must lie in 0..3. Index 0 is
     * summed by getTotalLoadInProgress like the others.
     */
    private static int[] loadInProgressCount = new int[4];
    /**
     * Set by onShown and cleared by onDismissed. While it is true, checkAndLoad starts no loads.
     */
    private static boolean isPlacementPlaying = false;
    /**
     * Keyed by ad unit id, not by placement name.
     */
    private static HashMap<String, MoPubInterstitial> mopubInterstitials = new HashMap<>();
    /**
     * Keyed by placement name. True means the unit changed while a load was pending, so its object
     * must be rebuilt before the next load.
     */
    private static HashMap<String, Boolean> updateInterstitials = new HashMap<>();
    /**
     * Maps ad unit id to placement name, and adUnitsMap maps placement name to AdUnit. Together
     * they resolve an id back to its current AdUnit.
     */
    private static HashMap<String, String> adUnitToPlacement = new HashMap<>();
    private static HashMap<String, AdUnit> adUnitsMap = new HashMap<>();
    private static String keywords = null;
    private static Map<String, Object> localExtras = null;

    public static boolean checkAndLoad(AdUnit adUnit)
    {
        Log.d("Solitaire", "mopub log: interstitial: is loading " + adUnit.getAdUnitId());
        final MoPubInterstitial mopubInterstitial = mopubInterstitials.get(adUnit.getAdUnitId());
        // A load starts only when no ad is on screen and either the current object has no ready ad
        // or the game forces a reload for this placement name.
        if (!getIsPlacementPlaying() &&
                (!mopubInterstitial.isReady() || AdsGameSpecific.adLoadForced.get(adUnit.getName())))
        {
            // The counter is raised before the load is posted, so getBids and load already see it
            // as in progress while the UI-thread task is still queued.
            loadInProgressCount[adUnit.getPsAdType()]++;
            PSMopubAds.sendDebugAdTrackingWithAdUnitId(adUnit, "" + loadInProgressCount[adUnit.getPsAdType()]);
            activity.runOnUiThread(() ->
            {
                final String name = adUnit.getName();
                if (updateInterstitials.containsKey(name) && updateInterstitials.get(name))
                {
                    initAdUnitHelper(adUnit);
                }
                // This is fetched again rather than reusing the captured object, because
                // initAdUnitHelper above may just have replaced the entry under this id.
                MoPubInterstitial doingLoadInterstitial = mopubInterstitials.get(adUnit.getAdUnitId());
                if (keywords != null)
                {
                    doingLoadInterstitial.setKeywords(keywords);
                    // keywords are applied once, then cleared
                    keywords = "";
                }
                // Local extras are not cleared, so they are reapplied on every load until
                // replaced.
                if (localExtras != null)
                {
                    doingLoadInterstitial.setLocalExtras(localExtras);
                }
                doingLoadInterstitial.load();
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "request");
            });
            // True means a load was posted, not that an ad has arrived.
            return true;
        }
        else
        {
            Log.d("Solitaire", "mopub log: interstitial: not loading - playing or present:" + adUnit + " - " + getIsPlacementPlaying());
        }
        return false;
    }

    public static AdUnit getAdUnitForAdUnitId(String adUnitId)
    {
        try
        {
            String placementName = adUnitToPlacement.get(adUnitId);
            // An unknown id gives a null placement name, and the lookup then returns null.
            return adUnitsMap.get(placementName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static AdUnit getAdUnitForInterstitial(MoPubInterstitial interstitial)
    {
        try
        {
            // Linear scan comparing stored objects with the callback's object. An object that
            // initAdUnitHelper has already replaced in the map is no longer found, and null is
            // returned.
            for (Map.Entry<String, MoPubInterstitial> entry : mopubInterstitials.entrySet())
            {
                if (entry.getValue().equals(interstitial))
                {
                    return getAdUnitForAdUnitId(entry.getKey());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static HashMap<String, AdUnit> getAdUnitsMap()
    {
        return adUnitsMap;
    }

    public static boolean getBids(int type)
    {
        int loadInProgress = getTotalLoadInProgress();
        // Type 0 means every ad type, so it is refused while a load of any type is pending.
        // Example: counts [0,1,0,0] make getBids(0) return false and getBids(2) call load(2).
        if (type == 0 && loadInProgress > 0)
        {
            Log.i("Solitaire", "mopub log: interstitial: load already in progress:" + loadInProgress);
            return false;
        }
        else if (loadInProgressCount[type] > 0)
        {
            Log.i("Solitaire", "mopub log: interstitial: load already in progress - for psAdType:" + type + " - " + loadInProgressCount[type]);
            return false;
        }
        else
        {
            load(type);
        }
        return true;
    }

    public static boolean getIsPlacementPlaying()
    {
        return isPlacementPlaying;
    }

    private static MoPubInterstitial getObjectForPlacementName(String placementName)
    {
        try
        {
            // An unknown placement name makes adUnit null, and the catch turns that into a null
            // result.
            AdUnit adUnit = adUnitsMap.get(placementName);
            return mopubInterstitials.get(adUnit.getAdUnitId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static int getTotalLoadInProgress()
    {
        int total = 0;
        for (int i = 0; i < loadInProgressCount.length; i++)
        {
            total = total + loadInProgressCount[i];
        }
        return total;
    }

    /**
     * Must run after setActivity and after every ad unit has been registered with initAdUnit.
     * Units registered later are only picked up through updateAdUnit.
     */
    public static void init()
    {
        for (Map.Entry<String, AdUnit> adUnitEntry : adUnitsMap.entrySet())
        {
            AdUnit adUnit = adUnitEntry.getValue();
            initAdUnitHelper(adUnit);
            adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        }
        isInitDone = true;
        JSONObject map = PSMopubAds.getBaseParamsForDartCall("initComplete", null);
        // If the variant fails to parse or a put throws, the remaining keys are left out, but the
        // message is still sent.
        try
        {
            map.put("mType", PSMopubAds.MOPUB_AD_TYPE_INTERSTITIAL);
            map.put("isPayer", AdsGameSpecific.getIsPayer());
            map.put("variant", Integer.parseInt(Experiment.getChosenVariant("psciRenderRateInterstitials")));
            map.put("adExpiryVariant", AdsGameSpecific.getAdExpiryVariant());
        }
        catch (Exception ignored) { }
        FlutterBridge.sendDataToFlutterModule(map.toString(), false);
    }

    public static void initAdUnit(AdUnit adUnit)
    {
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    /**
     * Replaces any previous object under this id and clears the rebuild flag for the placement
     * name.
     */
    private static void initAdUnitHelper(AdUnit adUnit)
    {
        MoPubInterstitial mopubInterstitial = new MoPubInterstitial(activity, adUnit.getAdUnitId());
        AdsGameSpecific.setInterstitialAdListener(mopubInterstitial);
        mopubInterstitials.put(adUnit.getAdUnitId(), mopubInterstitial);
        updateInterstitials.put(adUnit.getName(), false);
    }

    public static boolean isPlacementAvailable(String name)
    {
        MoPubInterstitial mopubInterstitial = getObjectForPlacementName(name);
        if (mopubInterstitial != null)
            return mopubInterstitial.isReady();

        return false;
    }

    public static void load(int type)
    {
        // Only the slot for the given type is checked here. getBids additionally checks the total
        // when the type is 0.
        if (loadInProgressCount[type] > 0)
        {
            Log.i("Solitaire", "mopub log: interstitial: in load fn - load already in progress:" + loadInProgressCount[type]);
            return;
        }
        // Flutter is told that loading has started before any unit is checked, even if
        // checkAndLoad then starts no load.
        Util.sendJSCallBack("adsObj.interstitialAdsLoading", PSMopubAds.screen + "");
        for (Map.Entry<String, AdUnit> adUnitEntry : adUnitsMap.entrySet())
        {
            AdUnit adUnit = adUnitEntry.getValue();
            // type 0 loads every ad unit
            if (type == 0 || adUnit.getPsAdType() == type)
            {
                checkAndLoad(adUnit);
            }
        }
    }

    public static void loadAdForPlacement(AdUnit adUnit)
    {
        int adType = adUnit.getPsAdType();
        // Only types 1..3 are accepted here, so this path never loads type 0 units and cannot
        // index outside the counter array.
        if (adType <= 0 || adType >= loadInProgressCount.length)
        {
            return;
        }
        if (!isInitDone || loadInProgressCount[adType] > 0)
        {
            return;
        }
        checkAndLoad(adUnit);
    }

    public static void onClicked(MoPubInterstitial mPInterShow)
    {
        AdUnit adUnit = getAdUnitForInterstitial(mPInterShow);
        PSMopubAds.updateForAdClick(adUnit);
        PSMopubAds.sendAdTrackingWithAdUnitId(adUnit,  "click");
    }

    public static void onDismissed(MoPubInterstitial mPInterShow)
    {
        AdUnit adUnit = getAdUnitForInterstitial(mPInterShow);
        // The placement status is updated before the null check, so it is reported even when the
        // unit is not found.
        PSMopubAds.updatePlacementStatus(true, 1, adUnit);
        isPlacementPlaying = false;
        if (adUnit == null)
        {
            // A dismissed ad whose unit cannot be resolved is treated as rewarded, and the close
            // tracking and reload below are skipped.
            AdsGameSpecific.grantVideoReward();
            return;
        }
        else
        {
            if (adUnit.getPsAdType() == PSMopubAds.PS_AD_TYPE_REWARDED)
            {
                AdsGameSpecific.grantVideoReward();
            }
            else if (adUnit.getPsAdType() == PSMopubAds.PS_AD_TYPE_INTERSTITIAL)
            {
                AdsGameSpecific.interstitialAdDismiss();
            }
        }
        PSMopubAds.sendAdTrackingWithAdUnitId(adUnit,  "close");
        // With render-rate variant 0, a new ad of the same type is requested as soon as the
        // current one closes.
        if (Integer.parseInt(Experiment.getChosenVariant("psciRenderRateInterstitials")) == 0)
        {
            getBids(adUnit.getPsAdType());
        }
    }

    public static void onFailed(MoPubInterstitial mPInterShow, MoPubErrorCode moPubErrorCode)
    {
        Util.sendJSCallBack("adsObj.interstitialAdsFailed", PSMopubAds.screen + "");
        AdUnit adUnit = getAdUnitForInterstitial(mPInterShow);
        // Without a unit the pending counter cannot be lowered, so that type stays marked as
        // loading.
        if (adUnit == null)
        {
            Track.trackCounter("debug", "ad_tracking", "interstitial", "fail", "ad_unit_null", "", "", "", "");
            return;
        }
        loadInProgressCount[adUnit.getPsAdType()]--;
        Log.i("Solitaire", "mopub log: interstitial failed to load:" + loadInProgressCount[adUnit.getPsAdType()] + " - " + moPubErrorCode);
        PSMopubAds.updatePlacementLoadStatus(false, adUnit);
        PSMopubAds.sendAdTrackingWithAdUnitId(adUnit,  "load_fail");
    }

    public static void onLoaded(MoPubInterstitial mopubInterstitial)
    {
        AdUnit adUnit = getAdUnitForInterstitial(mopubInterstitial);
        if (adUnit == null)
        {
            Track.trackCounter("debug", "ad_tracking", "interstitial", "loaded", "ad_unit_null", "", "", "", "");
            return;
        }
        Util.sendJSCallBack("adsObj.interstitialAdsLoaded", PSMopubAds.screen + "");
        loadInProgressCount[adUnit.getPsAdType()]--;
        Log.i("Solitaire", "mopub log: interstitial is loaded:" + loadInProgressCount[adUnit.getPsAdType()] + " - " + adUnit.getAdUnitId());
        Boolean status = mopubInterstitial.isReady();
        // A load callback whose object still reports not ready is tracked as load_s_fail and
        // passed on as a failed load status.
        String str = status ? "success" : "load_s_fail";
        PSMopubAds.updatePlacementLoadStatus(status, adUnit);
        PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, str);
    }

    public static void onShown(MoPubInterstitial mPInterShow)
    {
        // The flag is set before the unit lookup, so even an unmatched ad blocks new loads until
        // dismissal.
        isPlacementPlaying = true;
        AdUnit adUnit = getAdUnitForInterstitial(mPInterShow);
        PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "view");
        PSMopubAds.updateForAdView(adUnit);
    }

    public static void resetRetryCount()
    {
        JSONObject map = PSMopubAds.getBaseParamsForDartCall("resetRetryCount", null);
        try
        {
            map.put("mType", PSMopubAds.MOPUB_AD_TYPE_INTERSTITIAL);
        }
        catch (Exception ignored) { }
        FlutterBridge.sendDataToFlutterModule(map.toString(), false);
    }

    public static void setActivity(Activity activity)
    {
        PSMopubInterstitials.activity = activity;
    }

    public static void setKeywords(String value)
    {
        keywords = value;
    }

    public static void setLocalExtras(Map<String, Object> extras)
    {
        localExtras = extras;
    }

    public static boolean showPlacement(String name, String screen, String puzzleInfo)
    {
        // Screen and puzzle info are stored for later tracking even when no ad is shown.
        PSMopubAds.screen = screen;
        PSMopubAds.puzzleInfo = puzzleInfo;

        if (isPlacementAvailable(name))
        {
            Log.d("Solitaire", "mopub log: interstitial is ready and is shown");
            activity.runOnUiThread(() ->
            {
                // The object is looked up again on the UI thread by name, so a replacement made
                // after the availability check is the one that gets shown.
                getObjectForPlacementName(name).show();
                Util.sendJSCallBack("adsObj.interstitialAdsView", PSMopubAds.screen + "");
            });
            // True only means the show was posted to the UI thread.
            return true;
        }
        Log.d("Solitaire", "mopub log: interstitial is not ready and not shown");
        return false;
    }

    public static void updateAdUnit(AdUnit adUnit)
    {
        // Before init, updates are dropped entirely and adUnitsMap is not changed. Units must then
        // be registered with initAdUnit.
        if (!isInitDone)
        {
            return;
        }
        // While a load is pending on this id's object, the object is kept so its callbacks still
        // find the unit; checkAndLoad replaces it on the next load.
        if (loadInProgressCount[adUnit.getPsAdType()] > 0 && mopubInterstitials.containsKey(adUnit.getAdUnitId()))
            updateInterstitials.put(adUnit.getName(), true);
        else
            initAdUnitHelper(adUnit);
        // If the id of a placement changes, say from A to B while a load is pending on A, B gets a
        // new object at once. A keeps its entry and still resolves through its name to the new
        // AdUnit, so its callback can lower the counter.
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
    }
}
