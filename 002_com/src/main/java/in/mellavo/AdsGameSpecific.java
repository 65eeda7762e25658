/*
 * Sets up the game's four ad units and relays ad events in both directions. MoPub listener
 * callbacks go to the matching PSMopub classes. Results go to the script through
 * GameSpecific.sendCallBack, carrying a unit name or the current PSMopubAds.screen. initAdUnitMaps
 * fills adLoadForced with a false entry for each unit it creates. The frame layout from the
 * activity is kept in a static field until it is asked for.
 */
package in.mellavo;

import android.util.Log;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import in.mellavo.common.AdUnit;
import in.mellavo.common.Experiment;
import in.mellavo.common.admob.PSAdmobBanners;
import in.mellavo.common.mopub.PSMopubAds;
import in.mellavo.common.mopub.PSMopubBanners;
import in.mellavo.common.mopub.PSMopubInterstitials;
import in.mellavo.common.mopub.PSMopubRewardedVideos;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The game's side of the ads: its ad units, where the banner goes, and what the script is told.
 */
public class AdsGameSpecific {
	/**
	 * Per unit name: the next load is forced even if an ad is ready. Every unit name needs an
	 * entry, since the loaders unbox it.
	 */
	public static HashMap<String, Boolean> adLoadForced = new HashMap<>();
	/**
	 * Rewarded placements, in the order of PSMopubRewardedVideos' per-placement counters (at most 4).
	 */
	private static final List<String> REWARDED_PLACEMENTS = Arrays.asList("REWARDED_VIDEO");
	/**
	 * The experiment whose chosen variant getAdExpiryVariant parses as an integer.
	 */
	private static final String EXP_AD_EXPIRY = "psciAdExpiry";
	private static FrameLayout frameLayout;

	/**
	 * Sequences are 0..n-1: the Dart side sends the unit ids in this order. The ids here are used
	 * until it does.
	 */
	public static void initAdUnitMaps() {
		AdUnit interstitial = new AdUnit(0, "INTERSTITIAL", PSMopubAds.MOPUB_AD_TYPE_INTERSTITIAL, "solitaire_interstitial", "interstitial", "default", PSMopubAds.PS_AD_TYPE_INTERSTITIAL);
		AdUnit rewarded = new AdUnit(1, "REWARDED_VIDEO", PSMopubAds.MOPUB_AD_TYPE_REWARDED, "solitaire_rewarded_video", "rewarded_video", "default", PSMopubAds.PS_AD_TYPE_REWARDED);
		AdUnit banner = new AdUnit(2, "BANNER", PSMopubAds.MOPUB_AD_TYPE_BANNER, "solitaire_banner", "banner", "default", PSMopubAds.PS_AD_TYPE_BANNER);
		// This unit shares the MoPub banner type with the plain banner but has its own PS ad type,
		// and its name comes from PSMopubAds.BANNER_FLUTTER.
		AdUnit bannerFlutter = new AdUnit(3, PSMopubAds.BANNER_FLUTTER, PSMopubAds.MOPUB_AD_TYPE_BANNER, "solitaire_banner_flutter", "banner_flutter", "default", PSMopubAds.PS_AD_TYPE_BANNER_FLUTTER);
		PSMopubInterstitials.initAdUnit(interstitial);
		PSMopubRewardedVideos.initAdUnit(rewarded);
		PSMopubBanners.initAdUnit(banner);
		PSMopubBanners.initAdUnit(bannerFlutter);
		// Only the flutter banner's id is registered as the flutter placement.
		PSMopubBanners.setMopubBannerPlacementFlutter(bannerFlutter.getAdUnitId());
		// Both banner units also go to the AdMob banners, while the interstitial and rewarded
		// units are MoPub only.
		PSAdmobBanners.initAdUnit(banner);
		PSAdmobBanners.initAdUnit(bannerFlutter);
		for (AdUnit adUnit : new AdUnit[] {interstitial, rewarded, banner, bannerFlutter}) {
			// The map is keyed by name, so two units with the same name would share one entry.
			adLoadForced.put(adUnit.getName(), false);
		}
	}

	/**
	 * -1 for a unit that is not a rewarded placement.
	 */
	public static int getIndexForPlacementName(AdUnit adUnit) {
		// With the single placement, "REWARDED_VIDEO" gives 0 and any other name gives -1. indexOf
		// compares names with equals.
		return REWARDED_PLACEMENTS.indexOf(adUnit.getName());
	}

	/**
	 * psAdType 0 loads every rewarded placement.
	 */
	public static void checkRewardedPlacementsToLoadAd(int psAdType) {
		for (AdUnit adUnit : PSMopubRewardedVideos.getAdUnitsMap().values()) {
			// Each matching unit gets its own load call. If no rewarded units are registered,
			// nothing loads.
			if (psAdType == 0 || adUnit.getPsAdType() == psAdType) {
				PSMopubRewardedVideos.loadAdForPlacement(adUnit);
			}
		}
	}

	public static int getAdExpiryVariant() {
		// A variant that is not a decimal integer, null included, makes parseInt throw, and the
		// exception reaches the caller.
		return Integer.parseInt(Experiment.getChosenVariant(EXP_AD_EXPIRY));
	}

	public static void setFrameLayout(FrameLayout layout) {
		frameLayout = layout;
	}

	public static FrameLayout getFrameLayout() {
		return frameLayout;
	}

	public static boolean getIsBannerAtTop() {
		// Constant false; no setting changes it.
		return false;
	}

	public static boolean getIsPayer() {
		try {
			// Any exception from Game.get or getIsPayer is logged and read as a non-payer.
			return Game.get().getIsPayer();
		} catch (Exception e) {
			Log.i("Solitaire", "mopub log: no game data for isPayer: " + e);
			return false;
		}
	}

	public static void grantVideoReward() {
		// The screen is sent as text, so the script gets whatever PSMopubAds.screen holds when the
		// callback runs.
		GameSpecific.sendCallBack("adsObj.grantVideoReward", "" + PSMopubAds.screen);
	}

	public static void rewardedVideoClosed() {
		GameSpecific.sendCallBack("adsObj.rewardedVideoClosed", "" + PSMopubAds.screen);
	}

	public static void interstitialAdDismiss() {
		GameSpecific.sendCallBack("adsObj.interstitialAdDismiss", "" + PSMopubAds.screen);
	}

	/**
	 * The unit is null when the impression's id matches none of ours.
	 */
	public static void afterImpression(AdUnit adUnit) {
		GameSpecific.sendCallBack("adsObj.afterImpression", adUnit == null ? "" : adUnit.getName());
	}

	public static void afterView(AdUnit adUnit) {
		// A null unit is sent as an empty name here too.
		GameSpecific.sendCallBack("adsObj.afterView", adUnit == null ? "" : adUnit.getName());
	}

	public static void updatePlacementLoadStatus(boolean success, AdUnit adUnit) {
		// adUnit must not be null here. The payload is name:success, for example "BANNER:true".
		GameSpecific.sendCallBack("adsObj.updatePlacementLoadStatus", adUnit.getName() + ":" + success);
	}

	public static void mopubDartConfigLoaded() {
		GameSpecific.sendCallBack("adsObj.mopubDartConfigLoaded", "");
	}

	public static void setBannerAdListener(MoPubView moPubView) {
		// Each banner callback goes straight to the PSMopubBanners method of the same name, with
		// no filtering here.
		moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
			@Override
			public void onBannerLoaded(MoPubView banner) {
				PSMopubBanners.onLoaded(banner);
			}

			@Override
			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				PSMopubBanners.onFailed(banner, errorCode);
			}

			@Override
			public void onBannerClicked(MoPubView banner) {
				PSMopubBanners.onClicked(banner);
			}

			@Override
			public void onBannerExpanded(MoPubView banner) {
				PSMopubBanners.onExpanded(banner);
			}

			@Override
			public void onBannerCollapsed(MoPubView banner) {
				PSMopubBanners.onCollapsed(banner);
			}
		});
	}

	public static void setInterstitialAdListener(MoPubInterstitial mopubInterstitial) {
		// Interstitial callbacks are passed the same way, one to one, to PSMopubInterstitials.
		mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
				PSMopubInterstitials.onLoaded(interstitial);
			}

			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
				PSMopubInterstitials.onFailed(interstitial, errorCode);
			}

			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
				PSMopubInterstitials.onShown(interstitial);
			}

			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
				PSMopubInterstitials.onClicked(interstitial);
			}

			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				PSMopubInterstitials.onDismissed(interstitial);
			}
		});
	}
}
