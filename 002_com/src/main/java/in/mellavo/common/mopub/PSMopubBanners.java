/*
 * Runs one shared banner ad view. It builds the view inside the game's frame layout, picks which
 * ad unit id it serves, loads ads, switches visibility on show and hide requests, and reports each
 * step to tracking, analytics and the Flutter side. All state is static, so the class acts as one
 * global banner. The expected order is setActivity, then initAdUnit for each unit, then init.
 * After that, showPlacement and hidePlacement drive loading and visibility, while onLoaded and
 * onFailed update the load flags and can replay a pending show. A second id for a Flutter banner
 * is only told apart in those callbacks.
 */
package in.mellavo.common.mopub;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import in.mellavo.AdsGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PSMopubBanners {
    /**
     * Maps ad unit id to placement name. It is filled by updateBannerPlacement and updateAdUnit,
     * and read only through getAdUnitForAdUnitId.
     */
    private static HashMap<String, String> adUnitToPlacement = new HashMap<>();
    /**
     * Maps placement name to AdUnit. It is filled by initAdUnit before init and by updateAdUnit
     * afterwards.
     */
    private static HashMap<String, AdUnit> adUnitsMap = new HashMap<>();
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static MoPubView moPubView;
    /**
     * Holds keywords given by setKeywords while no view exists, so the next load can apply them.
     */
    private static String keywords = null;
    private static Activity activity;
    /**
     * Holds extras given before the view exists. load does not clear it, so it is re-applied on
     * every load.
     */
    private static Map<String, Object> localExtras = null;
    /**
     * Id of the main banner, chosen by updateBannerPlacement; it stays empty until a matching unit
     * is found.
     */
    private static String MOPUB_BANNER_PLACEMENT = "";
    private static String MOPUB_BANNER_PLACEMENT_FLUTTER = "";
    /**
     * Set only by the callbacks, and only for the main id, never for the Flutter id.
     */
    private static boolean isBannerLoaded = false;
    /**
     * Set when a load's runnable runs, and cleared by onLoaded or onFailed; while true,
     * showPlacement refuses.
     */
    private static boolean loadInProgress = false;
    /**
     * Latest show or hide intent. load reads it to keep the view hidden, and onLoaded reads it to
     * replay a show.
     */
    private static boolean shouldShow = false;
    private static boolean shouldShowFlutterBanner = false;
    private static boolean isInitDone = false;


    /**
     * Does a two-step lookup, from id to placement name to AdUnit. It returns null when either key
     * is missing, for example when the id is still "".
     */
    public static AdUnit getAdUnitForAdUnitId(String adUnitId){
        try{
            String placement = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(placement);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    /**
     * Points the view at the current main id before loading, so an id re-picked since the last
     * load takes effect. It returns false only when no view exists.
     */
    public static boolean getBids(int variant) {
        if (moPubView == null) {
            Log.i("Solitaire", "mopub log: banner: banner view is null");
            return false;
        }
        if (moPubView != null) moPubView.setAdUnitId(MOPUB_BANNER_PLACEMENT);
        load();
        return true;
    }

    public static boolean getShouldShowFlutterBanner() {
        return shouldShowFlutterBanner;
    }

    /**
     * Clearing shouldShow first means a load that finishes later will not replay a show. It
     * returns true even when there is no view to hide.
     */
    public static boolean hidePlacement(String screen, String puzzleInfo) {
        Log.d("Solitaire", "mopub log: banner: coming here to hide banner ad");
        Track.trackCounter("ads_debug_new", "banner", "calling_hide_banners", "", "", "", "", "",
                "");
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_callingHideBanners", new Bundle());
        PSMopubAds.screen = screen;
        PSMopubAds.puzzleInfo = puzzleInfo;
        setShouldShowPlacement(false);
        // Needs setActivity to have run, because activity supplies the UI thread.
        if(moPubView != null) activity.runOnUiThread(()-> {
            moPubView.setVisibility(View.GONE);
            PSMopubAds.sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT), "hidden");
        });
        return true;
    }

    /**
     * Needs setActivity and the registered ad units first. Each call builds a new view and layout,
     * including the retry from showPlacement.
     */
    public static void init() {
        Log.i("Solitaire", "ads_debug_new: banner: init start");
        Track.trackCounter("ads_debug_new", "banner", "init_start", "", "", "", "", "",
                "");

        // The placement must be chosen before setAdUnitId below, or the view would get an empty
        // id.
        updateBannerPlacement();

        moPubView = new MoPubView(activity);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        AdsGameSpecific.getFrameLayout().addView(relativeLayout);

        // Until this runs, mFirebaseAnalytics is null, so the Firebase event in
        // updateBannerPlacement above is skipped on the first init.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        RelativeLayout.LayoutParams rlp = null;
        // Full width, and 50 dp tall converted to pixels; at a density of 2.0 that is 100 px.
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, activity.getResources().getDisplayMetrics()));

        if(AdsGameSpecific.getIsBannerAtTop()) rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        else rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(moPubView, rlp);

        Log.i("Solitaire", "mopub log: banner: calling to load banner "+MOPUB_BANNER_PLACEMENT);
        moPubView.setAdUnitId(MOPUB_BANNER_PLACEMENT);

        AdsGameSpecific.setBannerAdListener(moPubView);

        // Set before Flutter is told, so updateAdUnit calls made from this point on are applied
        // instead of ignored.
        isInitDone = true;
        JSONObject done = PSMopubAds.getBaseParamsForDartCall("initComplete", null);
        try{
            done.put("mType", PSMopubAds.MOPUB_AD_TYPE_BANNER);
            done.put("isPayer", AdsGameSpecific.getIsPayer());
            done.put("variant", 0);
            done.put("adExpiryVariant", AdsGameSpecific.getAdExpiryVariant());
        }catch (Exception e){}
        FlutterBridge.sendDataToFlutterModule(done.toString(), false);

        Log.i("Solitaire", "mopub log: banner: init done ");
        Track.trackCounter("ads_debug_new", "banner", "init_done", "", "", "", "", "",
                "");
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_initDone", new Bundle());
    }

    public static void initAdUnit(AdUnit adUnit){
        adUnitsMap.put(adUnit.getName(),adUnit);
    }


    public static boolean load() {
        Log.d("Solitaire", "mopub log: banner: calling to load banner");

        Util.sendJSCallBack("adsObj.bannerAdsLoading" , "" + PSMopubAds.screen);
        Track.trackCounter("ads_debug_new", "banner", "loading_banner", "", "", "", "", "",
                "");
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_loadingBanner", new Bundle());

        // adUnit may be null here, and tracking then receives null.
        AdUnit adUnit = getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT);

        if(moPubView == null) {
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "request_fail");
            Log.d("Solitaire","mopub log: banner: mopub view is null, so not loading");
            return false;
        }

        activity.runOnUiThread(()-> {
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "request");
            // Because this is set inside the posted runnable, a showPlacement that runs before the
            // runnable still sees false.
            loadInProgress = true;
            Log.e("Solitaire", "mopub log: banner: keywwords for mopub"+keywords);
            // Keywords buffered before the view existed are applied here, and the field is then
            // replaced with an empty string.
            if (keywords != null) {
                moPubView.setKeywords(keywords);
                keywords = "";
            }
            if (localExtras != null) moPubView.setLocalExtras(localExtras);
            moPubView.loadAd();
            // Keeps a fresh load invisible unless a show is pending; showPlacement or onLoaded
            // makes it visible later.
            if (!shouldShow) {
                moPubView.setVisibility(View.GONE);
            }
        });

        return true;
    }

    /**
     * The click is credited to the main unit no matter which view reported it.
     */
    public static void onClicked(MoPubView view) {
        Log.d("Solitaire", "mopub log: banner: banner clicked");
        Track.trackCounter("ads_debug_new", "banner", "banner_click", "", "", "", "", "",
                "");
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_bannerClick", new Bundle());

        AdUnit adUnit = getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT);
        PSMopubAds.updateForAdClick(adUnit);
        PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "click");
    }

    public static void onCollapsed(MoPubView banner) {
        Log.d("Solitaire", "mopub log: banner: banner collapsed");
    }

    public static void onExpanded(MoPubView banner) {
        Log.d("Solitaire", "mopub log: banner: banner expanded");
    }

    public static void onFailed(MoPubView view, MoPubErrorCode errorCode) {
        Log.d("Solitaire", "mopub log: banner: banner failed, " + errorCode.toString()+" - "+MOPUB_BANNER_PLACEMENT);

        // The Flutter banner is recognised by its unit id. That branch only reports and leaves the
        // main load flags alone.
        if(view.getAdUnitId().equals(MOPUB_BANNER_PLACEMENT_FLUTTER)){
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnitsMap.get(PSMopubAds.BANNER_FLUTTER), "fail");
        }else{
            loadInProgress = false;
            isBannerLoaded = false;
            AdUnit adUnit = getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT);
            PSMopubAds.updatePlacementLoadStatus(isBannerLoaded, adUnit);
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "fail");
        }
    }

    public static void onLoaded(MoPubView view) {
        Log.d("Solitaire", "mopub log: banner: banner loaded: id "+MOPUB_BANNER_PLACEMENT);

        // Same split as onFailed; only the main banner sets isBannerLoaded and can replay a show.
        if(view.getAdUnitId().equals(MOPUB_BANNER_PLACEMENT_FLUTTER)){
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnitsMap.get(PSMopubAds.BANNER_FLUTTER), "success");
        }else{
            loadInProgress = false;
            isBannerLoaded = true;
            AdUnit adUnit = getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT);
            PSMopubAds.updatePlacementLoadStatus(isBannerLoaded, adUnit);
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "success");
            // A show request that arrived before the ad was ready set shouldShow. It is replayed
            // as coming from no screen, so the banner now on screen is counted as a view.
            if (shouldShow) {
                Log.d("Solitaire", "mopub log: banner loaded - and being shown: "+MOPUB_BANNER_PLACEMENT);
                String screen = PSMopubAds.screen;
                // With screen cleared, previousScreen becomes "". So if the pending screen is
                // "game", "" differs from it and a view is tracked; if the pending screen was also
                // "", none is.
                PSMopubAds.screen = "";
                showPlacement(screen, PSMopubAds.puzzleInfo);
            }
        }
    }

    public static void setActivity(Activity activity) {
        PSMopubBanners.activity = activity;
    }

    /**
     * When a view exists, the keywords are applied at once and any buffered value is dropped;
     * otherwise they wait for load.
     */
    public static void setKeywords(String keywords) {
        if (moPubView != null) {
            moPubView.setKeywords(keywords);
            Log.e("Solitaire", "mopub log: amazon banner: mopub onloaded keywords for mopub: " + keywords);
            PSMopubBanners.keywords = null;
        } else {
            PSMopubBanners.keywords = keywords;
        }
        Log.e("Solitaire", "mopub log: banner: setting keywords - " + PSMopubBanners.keywords + " - " + keywords);
    }

    /**
     * Same pattern as setKeywords, except that load never clears the buffered extras.
     */
    public static void setLocalExtras(Map<String, Object> localExtras) {
        if (moPubView != null) {
            moPubView.setLocalExtras(localExtras);
            PSMopubBanners.localExtras = null;
        } else {
            PSMopubBanners.localExtras = localExtras;
        }
        Log.d("Solitaire", "mopub log: banner: setting local extras - " + PSMopubBanners.localExtras + " - " + localExtras);
    }

    public static void setMopubBannerPlacementFlutter(String placement) {
        MOPUB_BANNER_PLACEMENT_FLUTTER = placement;
    }

    public static void setShouldShowFlutterBanner(boolean shouldShow) {
        PSMopubBanners.shouldShowFlutterBanner = shouldShow;
    }

    public static void setShouldShowPlacement(boolean shouldShow) {
        PSMopubBanners.shouldShow = shouldShow;
    }

    /**
     * The checks run in order: a load in progress returns false, a missing view may trigger a
     * re-init, an unloaded banner starts a load, and only a loaded banner is made visible.
     * shouldShow is set first, so an outcome deferred to onLoaded still shows.
     */
    public static boolean showPlacement(String screen, String puzzleInfo) {
        Log.d("Solitaire", "mopub log: banner: coming here to show banner ad");
        Track.trackCounter("ads_debug_new", "banner", "calling_show_banners", "", "", "", "", "",
                "");
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_callingShowBanners", new Bundle());

        // Captured before being overwritten, so the runnable below can tell whether the screen
        // changed.
        final String previousScreen = PSMopubAds.screen;
        PSMopubAds.screen = screen;
        PSMopubAds.puzzleInfo = puzzleInfo;
        setShouldShowPlacement(true);
        if (loadInProgress) {
            Log.i("Solitaire", "mopub log: banner: load already in progress");
            Track.trackCounter("ads_debug_new", "banner", "load_in_progress", "fail", "", "", "", "", "");
            if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_loadInProgress", new Bundle());
            return false;
        }
        if (moPubView == null) {
            Log.i("Solitaire", "mopub log: banner: banner view is null");
            Track.trackCounter("ads_debug_new", "banner", "no_mopub_view", "fail", "", "", "", "", "");
            Log.i("Solitaire", "ads_debug_new: banner: no_mopub_view: null");
            if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_noMopubView_Null", new Bundle());
            // Long.parseLong throws if the start time is not numeric. For example, a start time of
            // "5000000" gives 5000 after dividing, and a current timestamp of 5021 gives 21, which
            // is over 20, so init runs.
            if ((Util.getCurrentTimestamp() - Long.parseLong(Util.getAppStartTime())/1000) > 20) {
                // more than 20 seconds since app start and still no view, so init again
                Track.trackCounter("ads_debug_new", "banner", "no_mopub_view", "init_again", "", "", "", "", "");
                // Even after re-initialising, this call returns false, and the banner appears only
                // on a later show.
                init();
            }
            return false;
        }

        if (!isBannerLoaded) {
            Track.trackCounter("ads_debug_new", "banner", "banner_not_loaded", "fail", "", "", "", "", "");
            if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_bannerNotLoaded_Fail", new Bundle());
            // This returns true once a load starts although nothing is visible yet; because
            // shouldShow is true, onLoaded replays the show.
            return getBids(0);
        }

        if(moPubView != null) activity.runOnUiThread(()->{
            moPubView.setVisibility(View.VISIBLE);

            // A view is counted only when the screen changed. Repeated shows on the same screen
            // log screen_not_match instead.
            if (!previousScreen.equals(screen)){
                PSMopubAds.sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT), "view");
                Track.trackCounter("ads_debug_new", "banner", "show_banner", "success", "", "", "", "", "");
                if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_showBanner_success", new Bundle());
            }else{
                Track.trackCounter("ads_debug_new", "banner", "show_banner", "success", "screen_not_match", "", "", "", "");
                if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_showBanner_success", new Bundle());
            }

            // Sent on every visible show, whether or not a view was counted.
            Util.sendJSCallBack("adsObj.bannerAdsView", "" + PSMopubAds.screen);
        });
        return true;
    }

    /**
     * Ignored until init has finished. Type 4 units only replace the Flutter banner id. Any other
     * unit re-picks the main placement, points the view at it and reloads at once.
     */
    public static void updateAdUnit(AdUnit adUnit){
        if (!isInitDone) {
            return;
        }
        if(adUnit.getPsAdType() == PSMopubAds.PS_AD_TYPE_BANNER_FLUTTER){
            adUnitsMap.put(adUnit.getName(), adUnit);
            MOPUB_BANNER_PLACEMENT_FLUTTER = adUnit.getAdUnitId();
        }else {
            adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
            adUnitsMap.put(adUnit.getName(), adUnit);
            // The unit just added is not guaranteed to become the main one, since the re-pick
            // takes the first match it meets.
            updateBannerPlacement();
            Log.d("Solitaire", "mopub log: banner: update ad unit");
            // Reloads at once with the re-picked id; the result stays hidden unless shouldShow is
            // set.
            getBids(0);
        }
    }

    /**
     * Picks the first ad unit whose name starts with "BANNER", other than the Flutter banner (type
     * 4), as the main banner id. HashMap order is unspecified, so if several names match, which
     * one wins is not fixed. If none match, the id becomes "". The loop also backfills adUnitToPlacement, but only for entries visited
     * before the break.
     */
    private static void updateBannerPlacement() {

        // iterate over hashmap and find the one starting with BANNER
        String placement = "";
        for (Map.Entry<String, AdUnit> entry: adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            // Each entry visited is recorded, so ids of non-banner units become resolvable too.
            adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
            if (adUnit.getName().startsWith(PSMopubAds.BANNER_PREFIX) && adUnit.getPsAdType() != PSMopubAds.PS_AD_TYPE_BANNER_FLUTTER) {
                placement = adUnit.getAdUnitId();
                break;
            }
        }
        MOPUB_BANNER_PLACEMENT = placement;
        Track.trackCounter("ads_debug_new", "banner", "update", "", "", "", "", "",
                "");
        // Skipped when called from init, because analytics is not set up until after this runs.
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent("adsDebugNew_banner_update", new Bundle());
    }

}
