/*
 * Bridges the Flutter side and the native ad SDK layer. Dart sends method calls through
 * handleDartCall to load, show, query or reconfigure ad units, and native callbacks report bids,
 * loads, impressions and consent back to Dart as JSON messages on the "mopub" route via
 * FlutterBridge. Each request is routed by the unit's ad type to the interstitial, rewarded or
 * banner helper, and banners go to the AdMob helper whenever PSAdmobBanners reports it enabled.
 * All state is static, and init must run first to store the activity, build adUnitsInSequence and
 * start SDK initialization. The per-type helpers are initialized only after both the SDK listener
 * and the Dart "unitsComputed" call have arrived, in either order, and a consent grant that comes
 * in before SDK init finishes is held until then.
 */
package in.mellavo.common.mopub;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.InMobiGDPR;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import in.mellavo.AdsGameSpecific;
import in.mellavo.GameSpecific;
import in.mellavo.common.AdUnit;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.admob.PSAdmobBanners;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.smaato.PSSmaato;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSMopubAds {

    private static final String FLUTTER_ROUTE_NAME = "mopub";
    /**
     * Set true only by the SDK initialization listener; one of the two gates that
     * checkAndInitAdUnits checks.
     */
    private static Boolean mopubInitComplete = false;
    /**
     * Set true only after the Dart-computed ad unit ids have been applied in
     * mopubDartUnitsComputed; the second gate.
     */
    private static Boolean dartUnitsComputed = false;
    /**
     * Set only by grantMopubConsent, so a grant that arrives before SDK init is remembered and
     * applied later by grantAllConsents.
     */
    private static Boolean consentToBeGranted = false;
    /**
     * Stored by init; checkAndInitAdUnits and the impression listener need it, so init must run
     * before either.
     */
    private static Activity activity = null;

    private static ImpressionListener mImpressionListener;
    /**
     * Every known ad unit indexed by its own sequence number; updateAdUnits relies on this order
     * to match the Dart id array position by position.
     */
    private static ArrayList<AdUnit> adUnitsInSequence;

    public static final String BANNER_PREFIX = "BANNER";

    public static final String BANNER_FLUTTER = "BANNER_FLUTTER";

    /**
     * MoPub and PS type codes share the values 1 to 3; PS type 4 marks a Flutter-rendered banner
     * and only appears together with MOPUB_AD_TYPE_BANNER.
     */
    public static final int MOPUB_AD_TYPE_INTERSTITIAL = 1;
    public static final int MOPUB_AD_TYPE_BANNER = 2;
    public static final int MOPUB_AD_TYPE_REWARDED = 3;

    public static final int PS_AD_TYPE_INTERSTITIAL = 1;
    public static final int PS_AD_TYPE_BANNER = 2;
    public static final int PS_AD_TYPE_REWARDED = 3;
    public static final int PS_AD_TYPE_BANNER_FLUTTER = 4;

    /**
     * Public and mutable; screen is read by the tracking helpers and the impression log, while
     * show and hide take their own screen and puzzleInfo parameters, which shadow these fields.
     */
    public static String puzzleInfo = "";
    public static String screen = "";

    /**
     * Called by both the SDK listener and mopubDartUnitsComputed, each after setting its own flag,
     * so whichever arrives second triggers helper initialization on the UI thread.
     */
    public static void checkAndInitAdUnits() {
        Log.i("Solitaire", "mopub log: checkAndInitAdUnits " + dartUnitsComputed + " " + mopubInitComplete);
        Track.trackCounter("ads_debug_new", "checkAndInitAdUnits", "dartUnitsComputed_"+dartUnitsComputed,"mopubInitComplete_"+mopubInitComplete,"","","","","");
        if (dartUnitsComputed && mopubInitComplete) {
            activity.runOnUiThread(() -> {
                // Consent is applied before the helpers initialize, so their first requests run
                // with the granted state.
                grantAllConsents();
                PSMopubBanners.init();
                PSMopubInterstitials.init();
                PSMopubRewardedVideos.init();
            });
        }
    }

    /**
     * Searches rewarded, then interstitial, then banners and returns the first match, or null when
     * no helper knows the id.
     */
    public static AdUnit getAdUnitForAdUnitId(String adUnitId) {
        AdUnit adUnit = null;
        adUnit = PSMopubRewardedVideos.getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null) {
            adUnit = PSMopubInterstitials.getAdUnitForAdUnitId(adUnitId);

            if (adUnit == null) {
                // Only one banner helper is consulted, chosen by whether AdMob banners are enabled
                // at call time.
                if (PSAdmobBanners.areAdmobBannersEnabled()){
                    adUnit = PSAdmobBanners.getAdUnitForAdUnitId(adUnitId);
                }else {
                    adUnit = PSMopubBanners.getAdUnitForAdUnitId(adUnitId);
                }
            }
        }

        return adUnit;
    }

    /**
     * Builds a fresh merged map on each call; because putAll overwrites, a placement name present
     * in several types resolves to the banner unit first, then interstitial, then rewarded.
     */
    public static AdUnit getAdUnitForPlacementName(String placementName) {
        HashMap<String, AdUnit> adUnitsMap = new HashMap<>(PSMopubRewardedVideos.getAdUnitsMap());
        adUnitsMap.putAll(PSMopubInterstitials.getAdUnitsMap());

        if (PSAdmobBanners.areAdmobBannersEnabled()){
            adUnitsMap.putAll(PSAdmobBanners.getAdUnitsMap());
        }else {
            adUnitsMap.putAll(PSMopubBanners.getAdUnitsMap());
        }

        AdUnit adUnit = adUnitsMap.get(placementName);

        return adUnit;
    }

    /**
     * Common payload for native-to-Dart messages: route, action, isTablet and, when a unit is
     * given, its JSON form; a failing put is swallowed and the partly filled object is still
     * returned.
     */
    public static JSONObject getBaseParamsForDartCall(String action, AdUnit adUnit) {
        JSONObject mpD = new JSONObject();

        try {
            mpD.put("route", FLUTTER_ROUTE_NAME);
            mpD.put("action", action);
            mpD.put("isTablet", PSUtil.isTablet());
            if(adUnit != null) {
                mpD.put("adUnit", adUnit.getJSONObject());
            }
        } catch (Exception e) {

        }

        return mpD;
    }

    /**
     * Does nothing until grantMopubConsent has set the pending flag.
     */
    private static void grantAllConsents() {
        if(!consentToBeGranted) {
            return;
        }
        grantConsent();
        PSSmaato.grantConsent();
        grantInmobiConsent();
    }

    /**
     * Grants MoPub consent only when personal info can't yet be collected and the SDK says a
     * consent dialog is due; either way it reports the resulting collection status to the game and
     * Dart.
     */
    public static void grantConsent() {
        Log.d("Solitaire", "CCPA: DATA_PRIVACY: CONSENT: grant consent getting called on native");
        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        personalInformationManager.getConsentData();
        if(!MoPub.canCollectPersonalInformation() && personalInformationManager.shouldShowConsentDialog()) {
            personalInformationManager.grantConsent();
        }
        updateCurrentConsentStatus(MoPub.canCollectPersonalInformation());
    }

    public static void grantInmobiConsent() {
        try {
            // gdprApplies returns a Boolean that may be null, so it is null-checked before
            // unboxing; the InMobi consent dictionary is only set where GDPR applies.
            if(MoPub.getPersonalInformationManager().gdprApplies() != null && MoPub.getPersonalInformationManager().gdprApplies()) {
                JSONObject cD = new JSONObject();
                cD.put("gdpr", "1");
                cD.put("gdpr_consent_available", "true");
                InMobiGDPR.setGDPRConsentDictionary(cD);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Before SDK init the grant is only recorded; checkAndInitAdUnits applies it once both gates
     * are open.
     */
    public static void grantMopubConsent() {
        Log.d("Solitaire", "CCPA: DATA_PRIVACY: CONSENT: going to call grant consent: ");
        consentToBeGranted = true;
        if(mopubInitComplete) {
            grantAllConsents();
        }
    }

    /**
     * Dispatches on argument "a"; the adUnit argument is parsed up front for every action, even
     * ones that don't use it, and unknown actions return false.
     */
    public static boolean handleDartCall(MethodCall call) {
        String action = (String) call.argument("a");
        String adUnitStr = (String) call.argument("adUnit");
        Log.i("Solitaire", "mopub log: handle Dart Call - adUnit:" + adUnitStr);
        AdUnit adUnit = AdUnit.createFromJSONStr(adUnitStr);
        boolean success = true;
        switch (action) {
            case "configLoaded":
                mopubDartConfigLoaded();
                break;
            case "unitsComputed":
                String cData = (String) call.argument("adUnits");
                mopubDartUnitsComputed(cData);
                break;
            case "loadMopubAdType":
                String mType = (String) call.argument("mType");
                // Integer.parseInt throws NumberFormatException on a non-numeric mType, which is
                // not caught here; this action passes PS type 0, so the Flutter-banner check in
                // loadMopubAdType never matches.
                success = loadMopubAdType(Integer.parseInt(mType), 0);
                break;
            case "loadPSAdType":
                String mTypeNew = (String) call.argument("mType");
                String pType = (String) call.argument("pType");
                success = loadMopubAdType(Integer.parseInt(mTypeNew), Integer.parseInt(pType));
                break;
            case "updateAdUnitIdToUse":
                updateAdUnitIdToUse(adUnit);
                break;
            case "isPlacementAvailable":
                success = isPlacementAvailable(adUnit.getName());
                break;
            case "retryAdLoad":
                // The forced flag is only changed for names already present in adLoadForced; this
                // plain retry clears it, the forced variant below sets it, and both then load by
                // the unit's own types.
                if(AdsGameSpecific.adLoadForced.containsKey(adUnit.getName())) {
                    AdsGameSpecific.adLoadForced.put(adUnit.getName(), false);
                }
                success = loadMopubAdType(adUnit.getMopubAdType(), adUnit.getPsAdType());
                // load_retry is tracked only when the helper reports the bid request as started.
                if(success) {
                    sendAdTrackingWithAdUnitId(adUnit, "load_retry");
                }
                break;
            case "retryAdLoadForced":
                if(AdsGameSpecific.adLoadForced.containsKey(adUnit.getName())) {
                    AdsGameSpecific.adLoadForced.put(adUnit.getName(), true);
                }
                success = loadMopubAdType(adUnit.getMopubAdType(), adUnit.getPsAdType());
                if(success) {
                    sendAdTrackingWithAdUnitId(adUnit, "load_retry");
                }
                break;
            case "isPlacementPlaying":
                success = isPlacementPlaying(adUnit.getMopubAdType());
                break;
            case "updateMopubConsentStatus":
                String optedOut = (String) call.argument("optedOut");
                String optReason = (String) call.argument("optReason");
                success = updateCurrentConsentStatusFromDart(optedOut, optReason);
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    /**
     * For an unknown placement the active banner helper is still told not to show its placement,
     * and the call returns false.
     */
    public static boolean hidePlacement(String placementName, String screen, String puzzleInfo) {
        boolean success = false;
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            if (PSAdmobBanners.areAdmobBannersEnabled()){
                PSAdmobBanners.setShouldShowPlacement(false);
            }else {
                PSMopubBanners.setShouldShowPlacement(false);
            }
            return success;
        }

        // Only banners can be hidden; interstitial and rewarded units fall through and return
        // false, as do Flutter banners when AdMob is off.
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_BANNER:

                if (PSAdmobBanners.areAdmobBannersEnabled()){
                    success = PSAdmobBanners.hidePlacement(screen, puzzleInfo);
                }else{
                    if (adUnit.getPsAdType() == PS_AD_TYPE_BANNER_FLUTTER) {
                        success = false;
                    } else {
                        success = PSMopubBanners.hidePlacement(screen, puzzleInfo);
                    }
                }

                break;
        }

        return success;
    }

    /**
     * Order matters: the activity is handed to every helper first, then the unit maps and the
     * sequence list are built from the helper maps as they stand now, then the SDK starts and
     * finishes asynchronously through the listener.
     */
    public static void init(Activity a) {
        activity = a;
        PSAdmobBanners.setActivity(a);
        PSMopubBanners.setActivity(a);
        PSMopubInterstitials.setActivity(a);
        PSMopubRewardedVideos.setActivity(a);

        AdsGameSpecific.initAdUnitMaps();
        initAdUnitSequence();

        // The SDK is initialized with an empty ad unit id; the real ids come later from Dart
        // through updateAdUnits.
        String adUnitId = "";

        Map<String, String> googleAdapterConfig = new HashMap<>();
        googleAdapterConfig.put("npa", "0");

        SdkConfiguration sdkConfiguration;

        sdkConfiguration = new SdkConfiguration.Builder(adUnitId)
                .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), googleAdapterConfig)
                .withLegitimateInterestAllowed(true)
                .build();

        MoPub.initializeSdk(a, sdkConfiguration, initMopubSdkListener());

        // Kept in a field so onDestroy can remove the same listener instance from
        // ImpressionsEmitter.
        mImpressionListener = (impressionAdUnitId, impressionData) -> {
            if (impressionData == null) return;
            String encrypted_cpm = "";

            // When the impression JSON lacks demand_partner_data or encrypted_cpm, the exception
            // is caught and encrypted_cpm stays empty.
            try {
                if (impressionData != null) {
                    encrypted_cpm = impressionData.getJsonRepresentation()
                            .getJSONObject("demand_partner_data")
                            .getString("encrypted_cpm");
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            try {
                String revenue = "";

                // Revenue prefers the encrypted CPM string; otherwise it is the publisher revenue
                // converted to text, so a missing partner block still yields a value.
                if (!encrypted_cpm.equals("")) {
                    revenue += encrypted_cpm;
                } else {
                    revenue += impressionData.getPublisherRevenue();
                }

                Track.trackCounter("mopub_ilrd", impressionData.getAdGroupId(),
                        impressionData.getAdGroupName(),
                        impressionData.getAdUnitName(),
                        impressionData.getAdGroupPriority() + "-" + impressionData.getPrecision(),
                        impressionData.getImpressionId(), "" + revenue, "", "");

                // The unit is looked up by id and may be null, in which case the Dart payload
                // simply omits the adUnit key.
                updateAdUnitAfterImpression(impressionData.getAdGroupPriority(), getAdUnitForAdUnitId(impressionData.getAdUnitId()));

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                Bundle bundle = new Bundle();
                bundle.putString("adunit_id", impressionData.getAdUnitId());
                bundle.putString("adunit_name", impressionData.getAdUnitName());
                bundle.putString("currency", impressionData.getCurrency());
                bundle.putString("publisher_revenue", "" + impressionData.getPublisherRevenue());
                bundle.putString("network_name", impressionData.getNetworkName());
                bundle.putString("precision", impressionData.getPrecision());
                mFirebaseAnalytics.logEvent("ad_impression_shown", bundle);

                Log.d("Solitaire", "mopub log: impression data received:"
                        + impressionData.getAdGroupId()
                        + " - " + impressionData.getAdGroupName()
                        + " - " + impressionData.getAdUnitName()
                        + " - " + impressionData.getAdGroupPriority() + "-" + impressionData.getPrecision()
                        + " - " + screen + " - " + impressionData.getPublisherRevenue());
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        };

        ImpressionsEmitter.addListener(mImpressionListener);
    }

    /**
     * Fills the list with placeholders first so set() can place each unit at its sequence index;
     * sequences must lie in 0 to size-1 or set throws IndexOutOfBoundsException, e.g. three units
     * need sequences 0, 1 and 2.
     */
    private static void initAdUnitSequence() {
        HashMap<String, AdUnit> adUnitsMap = new HashMap<>(PSMopubRewardedVideos.getAdUnitsMap());
        adUnitsMap.putAll(PSMopubInterstitials.getAdUnitsMap());

        if (PSAdmobBanners.areAdmobBannersEnabled()){
            adUnitsMap.putAll(PSAdmobBanners.getAdUnitsMap());
        }else {
            adUnitsMap.putAll(PSMopubBanners.getAdUnitsMap());
        }

        // Built from the same merged map as getAdUnitForPlacementName, so units shadowed by a
        // duplicate placement name never reach the list.
        Iterator it = adUnitsMap.entrySet().iterator();
        int size = adUnitsMap.size();
        adUnitsInSequence = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            adUnitsInSequence.add(AdUnit.createFromJSONStr(null));
        }
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            AdUnit adUnit = (AdUnit) pair.getValue();
            adUnitsInSequence.set(adUnit.getSequence(), adUnit);
        }
    }

    /**
     * Runs when the SDK finishes initializing, sets the SDK gate and retries helper
     * initialization.
     */
    public static SdkInitializationListener initMopubSdkListener() {
        return () -> {
            // SDK initialization has finished.
            Log.d("Solitaire", "mopub log: Ad SDK initialization finished");
            mopubInitComplete = true;
            checkAndInitAdUnits();
        };
    }

    /**
     * Names are colon-separated and checked left to right, stopping at the first available one;
     * "a:b" checks b only when a is unavailable, and an empty string checks the single name "" and
     * returns false.
     */
    public static boolean isAnyPlacementAvailable(String placementNames) {
        String[] placements = placementNames.split(":");
        boolean anyAvailable = false;
        for (int i = 0; i < placements.length; i++) {
            anyAvailable = isPlacementAvailable(placements[i]);
            if (anyAvailable) {
                break;
            }
        }
        return anyAvailable;
    }

    public static boolean isPlacementAvailable(String placementName) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return false;
        }
        boolean available = false;
        // A known banner unit always counts as available; any other type code stays false.
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                available = PSMopubInterstitials.isPlacementAvailable(placementName);
                break;
            case MOPUB_AD_TYPE_REWARDED:
                available = PSMopubRewardedVideos.isPlacementAvailable(placementName);
                break;
            case MOPUB_AD_TYPE_BANNER:
                available = true;
                break;
        }
        return available;
    }

    /**
     * Only interstitial and rewarded report a playing state; banners and unknown codes give false.
     */
    public static boolean isPlacementPlaying(int mopubAdType) {
        boolean isPlaying = false;
        switch (mopubAdType) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                isPlaying = PSMopubInterstitials.getIsPlacementPlaying();
                break;
            case MOPUB_AD_TYPE_REWARDED:
                isPlaying = PSMopubRewardedVideos.getIsPlacementPlaying();
                break;
        }
        return isPlaying;
    }

    public static void loadAdForPlacement(String placementName) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return;
        }

        // Interstitial and rewarded units go to their helpers; a banner that is not
        // Flutter-rendered calls PSMopubBanners.load without the unit, and Flutter banners do
        // nothing.
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                PSMopubInterstitials.loadAdForPlacement(adUnit);
                break;
            case MOPUB_AD_TYPE_REWARDED:
                PSMopubRewardedVideos.loadAdForPlacement(adUnit);
                break;
            case MOPUB_AD_TYPE_BANNER:
                if (adUnit.getPsAdType() == PS_AD_TYPE_BANNER_FLUTTER){
                    break;
                }else {
                    PSMopubBanners.load();
                }
        }
    }

    /**
     * Each colon-separated name is loaded in turn; unknown names are skipped inside
     * loadAdForPlacement.
     */
    public static void loadAdForPlacements(String placementNames) {
        String[] placements = placementNames.split(":");
        for (int i = 0; i < placements.length; i++) {
            loadAdForPlacement(placements[i]);
        }
    }

    /**
     * Returns the helper's getBids result; Flutter banners with AdMob off return false without a
     * request, and unknown type codes return false.
     */
    public static boolean loadMopubAdType(int mopubAdType, int adUnitPsAdType) {
        boolean success = false;
        switch (mopubAdType) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                success = PSMopubInterstitials.getBids(adUnitPsAdType);
                break;
            case MOPUB_AD_TYPE_REWARDED:
                success = PSMopubRewardedVideos.getBids(adUnitPsAdType);
                break;
            case MOPUB_AD_TYPE_BANNER:

                if (PSAdmobBanners.areAdmobBannersEnabled()){
                    success = PSAdmobBanners.getBids(adUnitPsAdType);
                }else {
                    if (adUnitPsAdType == PS_AD_TYPE_BANNER_FLUTTER){
                        success = false;
                        break;
                    }else {
                        success = PSMopubBanners.getBids(adUnitPsAdType);
                    }
                }

                break;
        }
        return success;
    }

    public static void mopubDartConfigLoaded() {
        Log.i("Solitaire", "mopub log: mopubDartConfigLoaded");
        AdsGameSpecific.mopubDartConfigLoaded();
    }

    /**
     * The ids are applied before the gate flag is set, so helper initialization never runs before
     * ids are in place.
     */
    public static void mopubDartUnitsComputed(String cData) {
        Log.i("Solitaire", "mopub log: mopubDartUnitsComputed - " + cData);
        updateAdUnits(cData);
        dartUnitsComputed = true;
        checkAndInitAdUnits();
    }

    /**
     * Removes the listener at most once, since the field is cleared after removal.
     */
    public static void onDestroy() {
        if (mImpressionListener != null) {
            ImpressionsEmitter.removeListener(mImpressionListener);
            mImpressionListener = null;
        }
    }

    /**
     * Only interstitials keep a retry count reset from here; other types are ignored.
     */
    public static void resetRetryCount(int mopubAdType) {
        if(mopubAdType == MOPUB_AD_TYPE_INTERSTITIAL) {
            PSMopubInterstitials.resetRetryCount();
        }
    }

    /**
     * Revokes MoPub and Smaato consent only while collection is currently allowed, then always
     * reports the resulting status.
     */
    public static void revokeConsent() {
        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        personalInformationManager.getConsentData();
        if(MoPub.canCollectPersonalInformation()) {
            Log.d("Solitaire", "CCPA: DATA_PRIVACY: CONSENT: going to call revoke consent: ");
            personalInformationManager.revokeConsent();
            PSSmaato.revokeConsent();
        }
        updateCurrentConsentStatus(MoPub.canCollectPersonalInformation());
    }

    private static void revokeMopubConsent() {
        Log.d("Solitaire", "CCPA: DATA_PRIVACY: CONSENT: got call to revoke consent: ");
        revokeConsent();
        PSSmaato.revokeConsent();
    }

    /**
     * Records the current static screen and online state along with the unit's tracking fields; a
     * null unit is only logged.
     */
    public static void sendAdTrackingWithAdUnitId(AdUnit au, String action) {
        if (au == null) {
            Log.i("Solitaire", "mopub log: BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        Track.trackCounter("ad_tracking", au.getTrackP(), action, PSMopubAds.screen,
                PSUtil.isOnline() + "", au.getTrackG(),
                au.getAdUnitId(), "", "");
    }

    /**
     * Same fields as sendAdTrackingWithAdUnitId, sent under the "debug" counter instead of
     * "ad_tracking".
     */
    public static void sendDebugAdTrackingWithAdUnitId(AdUnit au, String action) {
        if (au == null) {
            Log.i("Solitaire", "mopub log: BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        Track.trackCounter("debug", au.getTrackP(), action, PSMopubAds.screen,
                PSUtil.isOnline() + "", au.getTrackG(),
                au.getAdUnitId(), "", "");
    }

    public static void shouldShowFlutterBanner(boolean shouldShow) {
        PSMopubBanners.setShouldShowFlutterBanner(shouldShow);
    }

    /**
     * Skips unavailable names and stops at the first placement that reports it was shown; false
     * means none was shown.
     */
    public static boolean showAnyPlacementAvailable(String placementNames, String screen, String puzzleInfo) {
        String[] placements = placementNames.split(":");
        boolean anyShown = false;
        for (int i = 0; i < placements.length; i++) {
            if (isPlacementAvailable(placements[i])) {
                boolean isShown = showPlacement(placements[i], screen, puzzleInfo);
                anyShown = anyShown || isShown;
                if (isShown) {
                    break;
                }
            }
        }

        return anyShown;
    }

    /**
     * Banners go to the active helper without the placement name; Flutter banners with AdMob off
     * return false, and unknown types return false.
     */
    public static boolean showPlacement(String placementName, String screen, String puzzleInfo) {
        boolean success = false;
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return success;
        }

        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                success = PSMopubInterstitials.showPlacement(placementName, screen, puzzleInfo);
                break;
            case MOPUB_AD_TYPE_REWARDED:
                success = PSMopubRewardedVideos.showPlacement(placementName, screen, puzzleInfo);
                break;
            case MOPUB_AD_TYPE_BANNER:

                if (PSAdmobBanners.areAdmobBannersEnabled()){
                    success = PSAdmobBanners.showPlacement(screen, puzzleInfo);
                }else {
                    if (adUnit.getPsAdType() == PS_AD_TYPE_BANNER_FLUTTER){
                        success = false;
                        break;
                    }else {
                        success = PSMopubBanners.showPlacement(screen, puzzleInfo);
                    }
                }

                break;
        }

        return success;
    }

    /**
     * Sends the impression's ad group priority to Dart for this unit before the game-specific hook
     * runs.
     */
    public static void updateAdUnitAfterImpression(int priority, AdUnit adUnit) {
        JSONObject mpD = getBaseParamsForDartCall("updateAdUnitAfterImpression", adUnit);
        try {
            mpD.put("priority", priority);
        } catch (Exception e) {

        }

        FlutterBridge.sendDataToFlutterModule(mpD.toString(), false);
        AdsGameSpecific.afterImpression(adUnit);
    }

    /**
     * Hands the unit to the helper for its type so that helper uses the unit's current id; banners
     * go to whichever banner helper is active.
     */
    public static void updateAdUnitIdToUse(AdUnit adUnit) {
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                PSMopubInterstitials.updateAdUnit(adUnit);
                break;
            case MOPUB_AD_TYPE_REWARDED:
                PSMopubRewardedVideos.updateAdUnit(adUnit);
                break;
            case MOPUB_AD_TYPE_BANNER:

                if (PSAdmobBanners.areAdmobBannersEnabled()){
                    PSAdmobBanners.updateAdUnit(adUnit);
                }else {
                    PSMopubBanners.updateAdUnit(adUnit);
                }
                break;
        }
    }

    /**
     * The id at position i in the JSON array is assigned to the unit with sequence i, so Dart must
     * send ids in sequence order; e.g. ["id0","id1"] updates the units with sequences 0 and 1
     * only.
     */
    public static void updateAdUnits(String cData) {
        try {
            JSONArray jAdUnits = new JSONArray(cData);
            int size = jAdUnits.length();
            for (int i = 0; i < size; i++) {
                AdUnit adUnit = adUnitsInSequence.get(i);
                adUnit.setAdUnitId(jAdUnits.getString(i));
                switch (adUnit.getMopubAdType()) {
                    case MOPUB_AD_TYPE_INTERSTITIAL:
                        PSMopubInterstitials.updateAdUnit(adUnit);
                        break;
                    case MOPUB_AD_TYPE_REWARDED:
                        PSMopubRewardedVideos.updateAdUnit(adUnit);
                        break;
                    case MOPUB_AD_TYPE_BANNER:

                        if (PSAdmobBanners.areAdmobBannersEnabled()){
                            PSAdmobBanners.updateAdUnit(adUnit);
                        }else {
                            PSMopubBanners.updateAdUnit(adUnit);
                        }

                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Solitaire", "mopub log: updateAdUnits - Unable to parse as json - " + cData);
        }

    }

    /**
     * Tells the game first, then Dart; the status travels as the string "true" or "false", not as
     * a JSON boolean.
     */
    private static void updateCurrentConsentStatus(boolean consented) {
        GameSpecific.updateCurrentConsentStatusToGame(consented);

        JSONObject cData = new JSONObject();

        try {
            cData.put("route", "mopub");
            cData.put("action", "updateConsentStatus");
            String consentStatus = "" + consented;
            cData.put("status", consentStatus);
        } catch (Exception e) {
        }

        FlutterBridge.sendDataToFlutterModule(cData.toString(), false);
    }

    /**
     * Only the exact string "true" revokes consent; any other value, including "false" or "TRUE",
     * grants it, and the call always reports success.
     */
    private static boolean updateCurrentConsentStatusFromDart(String optedOut, String optReason) {
        Log.d("Solitaire", "CCPA: DATA_PRIVACY: CONSENT: got call from dart to native: " + optedOut + ":" + optReason);
        if(optedOut.equals("true")) {
            revokeMopubConsent();
        } else {
            grantMopubConsent();
        }
        GameSpecific.updateUserChosenConsentStatusToGame(optedOut.equals("true"), optReason);
        return true;
    }

    public static void updateForAdClick(AdUnit adUnit) {
        JSONObject mpD = getBaseParamsForDartCall("updateForAdClick", adUnit);
        FlutterBridge.sendDataToFlutterModule(mpD.toString(), false);
    }

    public static void updateForAdView(AdUnit adUnit) {
        AdsGameSpecific.afterView(adUnit);
    }

    /**
     * Looks the unit up by placement name, tracks the old id and the new id before overwriting,
     * then pushes the updated unit to its type's helper.
     */
    public static void updateMopubIdToUse(String adUnitName, String adUnitIdToSet, String action) {
        Log.i("Solitaire", "mopub log: mopub priority - setting for ad unit:" + adUnitName + " - " + adUnitIdToSet);
        AdUnit adUnit = getAdUnitForPlacementName(adUnitName);
        if (adUnit == null) {
            Log.i("Solitaire", "mopub log: mopub priority - no match found for adUnitName:" + adUnitName + " - " + adUnitIdToSet);
            return;
        }
        // Must run before setAdUnitId, since it records the id being replaced.
        Track.trackCounter("ad_tracking", adUnit.getTrackP(), action, "0",
                adUnit.getAdUnitId(), adUnit.getTrackG(), adUnitIdToSet, "", "");

        adUnit.setAdUnitId(adUnitIdToSet);
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                PSMopubInterstitials.updateAdUnit(adUnit);
                break;
            case MOPUB_AD_TYPE_REWARDED:
                PSMopubRewardedVideos.updateAdUnit(adUnit);
                break;
            case MOPUB_AD_TYPE_BANNER:

                if (PSAdmobBanners.areAdmobBannersEnabled()){
                    PSAdmobBanners.updateAdUnit(adUnit);
                }else {
                    PSMopubBanners.updateAdUnit(adUnit);
                }
                break;
        }
    }

    /**
     * A null unit is only counted under "debug" and nothing reaches Dart; otherwise Dart gets the
     * result and the expiry under the key expireTimestamp.
     */
    public static void updatePlacementBidStatus(AdUnit adUnit, boolean success, long expiryTimestamp) {
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "bid_status", success + "", "ad_unit_null", "", "", "", "");
            return;
        }
        JSONObject mpD = getBaseParamsForDartCall("updatePlacementBidStatus", adUnit);
        try {
            mpD.put("success", success);
            mpD.put("expireTimestamp", expiryTimestamp);
        } catch (Exception e) {

        }

        FlutterBridge.sendDataToFlutterModule(mpD.toString(), false);
    }

    /**
     * A finished load, successful or not, clears the forced-load flag for names already in
     * adLoadForced, then notifies the game and Dart.
     */
    public static void updatePlacementLoadStatus(boolean success, AdUnit adUnit) {
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "placement_load_status", success + "", "ad_unit_null", "", "", "", "");
            return;
        }
        JSONObject mpD = getBaseParamsForDartCall("updatePlacementLoadStatus", adUnit);
        try {
            mpD.put("success", success);
        } catch (Exception e) {

        }

        if(AdsGameSpecific.adLoadForced.containsKey(adUnit.getName())) {
            AdsGameSpecific.adLoadForced.put(adUnit.getName(), false);
        }

        AdsGameSpecific.updatePlacementLoadStatus(success, adUnit);
        FlutterBridge.sendDataToFlutterModule(mpD.toString(), false);
    }

    /**
     * Sends the close flag and count to Dart; with a null unit the payload carries no adUnit key.
     */
    public static void updatePlacementStatus(boolean close, int count, AdUnit adUnit) {
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "placement_status", close + "", "ad_unit_null", "", "", "", "");
        }
        JSONObject mpD = getBaseParamsForDartCall("updatePlacementStatus", adUnit);
        try {
            mpD.put("close", close);
            mpD.put("count", count);
        } catch (Exception e) {

        }

        FlutterBridge.sendDataToFlutterModule(mpD.toString(), false);
    }

    /**
     * Not tied to a unit; the new-session flag and session number are sent under the keys reset
     * and variant.
     */
    public static void updateSessionInfo(boolean newSession, int sessionNo) {
        Log.i("Solitaire", "mopub log: updateSessionInfo " + newSession + " - " + sessionNo);
        JSONObject mpD = getBaseParamsForDartCall("updateSessionInfo", null);
        try {
            mpD.put("reset", newSession);
            mpD.put("variant", sessionNo);
        } catch (Exception e) {

        }

        FlutterBridge.sendDataToFlutterModule(mpD.toString(), false);
    }
}
