/*
 * Drives a single AdMob banner through static state. initAdUnit indexes units by name and by ad
 * unit id. getBids builds the AdView once on the UI thread and loads the banner unit's id, and the
 * listener reports loads, failures and clicks to PSMopubAds. showPlacement and hidePlacement set
 * shouldShow and store the screen and puzzle info in PSMopubAds' shared fields. A show before any
 * load starts getBids, and onAdLoaded then shows the banner if shouldShow is still true.
 * setActivity must come first, since every UI step runs through activity.
 */
package in.mellavo.common.admob;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import in.mellavo.AdsGameSpecific;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Experiment;
import in.mellavo.common.mopub.PSMopubAds;

import java.util.HashMap;

/**
 * Static holder for one AdMob banner, used in place of the MoPub banner when the experiment turns
 * it on. The view is made on the first load, at the top or bottom of the game's frame layout.
 */
public class PSAdmobBanners {
    private static final String EXP_ADMOB_BANNERS = "psciAdmobBanners";
    private static HashMap<String, String> adUnitToPlacement = new HashMap<>();
    /**
     * Keyed by AdUnit.getName(). A unit with the same name replaces the earlier one, but the old
     * id stays in adUnitToPlacement and still resolves to the new unit.
     */
    private static HashMap<String, AdUnit> adUnitsMap = new HashMap<>();
    private static Activity activity;
    private static AdView adView;
    /**
     * Set only by the listener callbacks, so it stays false until the first load finishes.
     */
    private static boolean isBannerLoaded = false;
    private static boolean shouldShow = false;

    public static boolean areAdmobBannersEnabled() {
        // Only variant 1 turns the banners on. A non-numeric variant throws NumberFormatException.
        return Integer.parseInt(Experiment.getChosenVariant(EXP_ADMOB_BANNERS)) == 1;
    }

    public static AdUnit getAdUnitForAdUnitId(String adUnitId) {
        // Resolves an id in two lookups, id to name and then name to unit. Gives null for an id
        // never passed to initAdUnit.
        return adUnitsMap.get(adUnitToPlacement.get(adUnitId));
    }

    public static HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    private static AdUnit getBannerAdUnit() {
        // Returns the first banner-type unit in HashMap iteration order, so with several banner
        // units the one picked is unspecified.
        for (AdUnit adUnit : adUnitsMap.values()) {
            if (adUnit.getPsAdType() == PSMopubAds.PS_AD_TYPE_BANNER) {
                return adUnit;
            }
        }
        return null;
    }

    /**
     * The Flutter banner is shown by the Flutter module, not here, so its type gets false.
     */
    public static boolean getBids(int psAdType) {
        if (psAdType == PSMopubAds.PS_AD_TYPE_BANNER_FLUTTER) {
            return false;
        }
        // Looked up on the calling thread, and the UI task below loads this unit even if the map
        // changes first.
        AdUnit adUnit = getBannerAdUnit();
        activity.runOnUiThread(() -> {
            // The view, its listener and its layout are built once. Later calls reuse them and
            // only set the unit id and reload.
            if (adView == null) {
                adView = new AdView(activity);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        isBannerLoaded = true;
                        // Each callback looks up the banner unit afresh, so it reports against
                        // whatever banner unit is registered at that moment.
                        PSMopubAds.updatePlacementLoadStatus(true, getBannerAdUnit());
                        PSMopubAds.sendAdTrackingWithAdUnitId(getBannerAdUnit(), "success");
                        // Completes a show that was requested before the ad loaded. showPlacement
                        // now takes its loaded branch because isBannerLoaded was just set.
                        if (shouldShow) {
                            showPlacement(PSMopubAds.screen, PSMopubAds.puzzleInfo);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("Solitaire", "admob log: banner failed, " + errorCode);
                        isBannerLoaded = false;
                        PSMopubAds.updatePlacementLoadStatus(false, getBannerAdUnit());
                        PSMopubAds.sendAdTrackingWithAdUnitId(getBannerAdUnit(), "fail");
                    }

                    @Override
                    public void onAdClicked() {
                        PSMopubAds.updateForAdClick(getBannerAdUnit());
                        PSMopubAds.sendAdTrackingWithAdUnitId(getBannerAdUnit(), "click");
                    }
                });
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                AdsGameSpecific.getFrameLayout().addView(relativeLayout);
                // Full width and 50 dp high, converted to pixels by screen density. For example,
                // at density 2.0 this gives 50 × 2.0 = 100 px.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, activity.getResources().getDisplayMetrics()));
                rlp.addRule(AdsGameSpecific.getIsBannerAtTop() ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayout.addView(adView, rlp);
            }
            // Keeps a banner that no one asked to show hidden. A later showPlacement makes it
            // visible once it has loaded.
            if (!shouldShow) {
                adView.setVisibility(View.GONE);
            }
            adView.setAdUnitId(adUnit.getAdUnitId());
            adView.loadAd();
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "request");
        });
        // True means a load was queued, not that an ad is ready.
        return true;
    }

    public static boolean hidePlacement(String screen, String puzzleInfo) {
        // Stored so that onAdLoaded can pass them on when it calls showPlacement later.
        PSMopubAds.screen = screen;
        PSMopubAds.puzzleInfo = puzzleInfo;
        setShouldShowPlacement(false);
        // Before the first getBids there is no view, so only the flag changes. True is returned
        // either way.
        if (adView != null) activity.runOnUiThread(() -> {
            adView.setVisibility(View.GONE);
            PSMopubAds.sendAdTrackingWithAdUnitId(getBannerAdUnit(), "hidden");
        });
        return true;
    }

    public static void initAdUnit(AdUnit adUnit) {
        adUnitsMap.put(adUnit.getName(), adUnit);
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
    }

    public static void setActivity(Activity activity) {
        PSAdmobBanners.activity = activity;
    }

    public static void setShouldShowPlacement(boolean shouldShow) {
        PSAdmobBanners.shouldShow = shouldShow;
    }

    /**
     * Before an ad has loaded this starts a load; the banner then shows from onAdLoaded.
     */
    public static boolean showPlacement(String screen, String puzzleInfo) {
        PSMopubAds.screen = screen;
        PSMopubAds.puzzleInfo = puzzleInfo;
        setShouldShowPlacement(true);
        // False both when nothing has loaded yet and when the last load failed, and either case
        // starts a fresh load.
        if (!isBannerLoaded) {
            return getBids(PSMopubAds.PS_AD_TYPE_BANNER);
        }
        activity.runOnUiThread(() -> {
            adView.setVisibility(View.VISIBLE);
            PSMopubAds.sendAdTrackingWithAdUnitId(getBannerAdUnit(), "view");
        });
        return true;
    }

    /**
     * A new id for the main banner is loaded at once if the banner view already exists.
     */
    public static void updateAdUnit(AdUnit adUnit) {
        initAdUnit(adUnit);
        // Without a view, the new id is only stored and is used by the next getBids.
        if (adUnit.getPsAdType() == PSMopubAds.PS_AD_TYPE_BANNER && adView != null) {
            getBids(PSMopubAds.PS_AD_TYPE_BANNER);
        }
    }
}
