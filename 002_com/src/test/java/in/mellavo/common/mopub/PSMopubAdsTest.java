/*
 * Drives the MoPub ad layer from AppActivity start through Dart and script calls. Dart sends ad
 * units and actions over the mopub method channel. The script side calls PSMopubAds to load, show
 * and hide the INTERSTITIAL, REWARDED_VIDEO and BANNER placements. Results are read from three
 * places: script lines recorded by Cocos2dxJavascriptJavaBridge, the data of messages sent to
 * Flutter, and log lines. The ad classes keep their state in static fields, so reset restores them
 * by reflection before every test, and most calls are followed by idle so that posted main-thread
 * work runs before any check.
 */
package in.mellavo.common.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.google.android.gms.ads.AdView;

import in.mellavo.GameSpecific;
import in.mellavo.common.Experiment;
import in.mellavo.common.Track;
import in.mellavo.common.admob.PSAdmobBanners;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** MoPub ads started from AppActivity and driven by Dart and the script. */
@RunWith(RobolectricTestRunner.class)
public class PSMopubAdsTest {
	/**
	 * The first three ids serve interstitials, rewarded video and the banner, in that order, as
	 * the tracking lines below show.
	 */
	static final String UNITS = "[\"i-unit\",\"r-unit\",\"b-unit\",\"f-unit\"]";

	/**
	 * Sets a field by reflection: a Class argument means a static field of that class, and any
	 * other object means an instance field of its own class.
	 */
	static void set(Object o, String f, Object v) throws Exception {
		Field field = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(f);
		field.setAccessible(true);
		field.set(o instanceof Class ? null : o, v);
	}

	@Before
	public void reset() throws Exception {
		// Init and consent flags are cleared so every test starts before SDK init and before
		// Dart's units arrive.
		for (String f : new String[] {"mopubInitComplete", "dartUnitsComputed", "consentToBeGranted"}) set(PSMopubAds.class, f, false);
		for (String f : new String[] {"isBannerLoaded", "loadInProgress", "shouldShow"}) set(PSMopubBanners.class, f, false);
		for (Class<?> c : new Class<?>[] {PSMopubBanners.class, PSMopubInterstitials.class, PSMopubRewardedVideos.class}) {
			set(c, "keywords", null);
			set(c, "isInitDone", false);
		}
		set(PSMopubBanners.class, "localExtras", null);
		set(PSMopubInterstitials.class, "localExtras", null);
		set(PSMopubInterstitials.class, "loadInProgressCount", new int[4]);
		set(PSMopubInterstitials.class, "isPlacementPlaying", false);
		set(PSMopubRewardedVideos.class, "loadInProgressCount", 0);
		set(PSMopubRewardedVideos.class, "loadInProgressArr", new int[4]);
		set(PSMopubRewardedVideos.class, "isPlacementPlaying", false);
		set(PSAdmobBanners.class, "adView", null);
		set(PSAdmobBanners.class, "isBannerLoaded", false);
		set(MoPub.getPersonalInformationManager(), "consentStatus", "unknown");
		set(Track.class, "trackingMap", new HashMap<>());
		// The set of loaded rewarded videos is static and private, so it is emptied by reflection.
		Field loaded = MoPubRewardedVideos.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		((java.util.Set<?>) loaded.get(null)).clear();
		PSMopubAds.screen = "";
		PersonalInfoManager.gdprApplies = true;
		// Load errors are cleared, so every load succeeds unless a test sets an error.
		MoPubView.nextLoadError = null;
		MoPubInterstitial.nextLoadError = null;
		MoPubRewardedVideos.nextLoadError = null;
		Experiment.getExpMap().clear();
		// Platform init is marked complete so that tracking goes to the script lines the tests
		// read.
		GameSpecific.setPlatformInitCompleted();
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		FlutterBridge.channel.sent.clear();
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static AppActivity start() {
		AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * Builds the argument map from key/value pairs (an even count) and calls the mopub channel as
	 * Dart would; the reply is returned without running the looper.
	 */
	static Object call(String... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return FlutterBridge.channel.dartCall(new MethodCall("mopub", m));
	}

	/**
	 * Like call, but runs posted main-thread work before it returns.
	 */
	static Object dart(String... kv) {
		Object r = call(kv);
		idle();
		return r;
	}

	/**
	 * Counts the matching log lines so tests can tell one load from two.
	 */
	static long logs(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}

	/**
	 * Joins the data of every message sent to Flutter, one per line, for substring checks.
	 */
	static String flutter() {
		StringBuilder sb = new StringBuilder();
		for (MethodCall c : FlutterBridge.channel.sent) sb.append(c.argument("data")).append('\n');
		return sb.toString();
	}

	static String js() {
		return String.join("\n", Cocos2dxJavascriptJavaBridge.evaluated);
	}

	/**
	 * Builds an ad unit JSON the way Dart sends it; in these tests INTERSTITIAL uses types 1,
	 * BANNER 2 and REWARDED_VIDEO 3.
	 */
	static String unit(String name, int seq, int mType, int psType, String id) {
		return "{\"sequence\":" + seq + ",\"name\":\"" + name + "\",\"mopubAdType\":" + mType + ",\"psAdType\":" + psType
				+ ",\"adUnitId\":\"" + id + "\",\"trackP\":\"p\",\"trackG\":\"g\",\"trackC\":\"c\"}";
	}

	/**
	 * Reads a static View field by reflection.
	 */
	static View view(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (View) f.get(null);
	}

	static View banner() throws Exception {
		return view(PSMopubBanners.class, "moPubView");
	}

	@Test
	public void adsRunFromStartAndDart() throws Exception {
		start();
		// Starting the activity alone does not finish init; initComplete for types 1 to 3 appears
		// only after Dart sends the units.
		assertFalse(flutter().contains("initComplete"));
		dart("a", "unitsComputed", "adUnits", UNITS);
		for (int t = 1; t <= 3; t++) assertTrue(flutter().contains("\"action\":\"initComplete\",\"isTablet\":false,\"mType\":" + t));

		// Each colon-separated placement gets its own load; the tracking lines carry the unit id,
		// and the banner reports its status to the script.
		PSMopubAds.loadAdForPlacements("INTERSTITIAL:REWARDED_VIDEO:BANNER");
		idle();
		assertTrue(PSMopubAds.isPlacementAvailable("INTERSTITIAL") && PSMopubAds.isPlacementAvailable("REWARDED_VIDEO"));
		assertTrue(js().contains("ad_tracking:interstitial:request::true:default:i-unit"));
		assertTrue(js().contains("ad_tracking:rewarded_video:success::true:default:r-unit"));
		assertTrue(js().contains("adsObj.updatePlacementLoadStatus(\"BANNER:true\")"));

		assertTrue(PSMopubAds.showPlacement("INTERSTITIAL", "game", "p1"));
		idle();
		assertTrue(js().contains("ad_tracking:interstitial:view:game"));
		// A shown interstitial is unavailable until it has been closed.
		assertFalse(PSMopubAds.isPlacementAvailable("INTERSTITIAL"));
		MoPubInterstitial.closeShown();
		idle();
		assertTrue(js().contains("adsObj.interstitialAdDismiss(\"game\")"));
		assertTrue(js().contains("ad_tracking:interstitial:close:game"));
		assertTrue(PSMopubAds.isPlacementAvailable("INTERSTITIAL")); // variant 0 reloads

		assertTrue(PSMopubAds.showPlacement("REWARDED_VIDEO", "shop", "p2"));
		idle();
		MoPubRewardedVideos.completeShown();
		idle();
		// Moving the start time back 5 s makes the video count as watched long enough, so closing
		// it grants the reward; a later test closes without this and gets no reward.
		PSMopubRewardedVideos.videoStartedTime -= 5;
		MoPubRewardedVideos.closeShown();
		idle();
		assertTrue(js().contains("adsObj.grantVideoReward(\"shop\")"));
		// Dart is told of the rewarded close with count 1.
		assertTrue(flutter().contains("\"psAdType\":3},\"close\":true,\"count\":1"));
		assertTrue(PSMopubAds.isPlacementAvailable("REWARDED_VIDEO"));

		assertTrue(PSMopubAds.showPlacement("BANNER", "menu", "p3"));
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertTrue(js().contains("ad_tracking:banner:view:menu"));
		// A click sends a tracking line and an updateForAdClick message to Flutter.
		banner().performClick();
		assertTrue(js().contains("ad_tracking:banner:click:menu"));
		assertTrue(flutter().contains("\"action\":\"updateForAdClick\""));
		assertTrue(PSMopubAds.hidePlacement("BANNER", "menu", "p3"));
		assertEquals(View.GONE, banner().getVisibility());
		assertTrue(js().contains("ad_tracking:banner:hidden:menu"));

		// impressions: tracking, Dart and Firebase
		assertTrue(js().contains("adsObj.afterImpression(\"REWARDED_VIDEO\")"));
		assertTrue(js().contains("trackObj.processNativeTracking(\"mopub_ilrd:"));
		assertTrue(logs("FirebaseAnalytics", "ad_impression_shown") > 0);
	}

	@Test
	public void dartUnitsBeforeSdkInitWithConsent() throws Exception {
		start();
		set(PSMopubAds.class, "mopubInitComplete", false); // the SDK has not answered yet
		// Consent may be set before init: the call returns true and the script gets the chosen
		// status at once, but data collection stays off until the SDK finishes init.
		assertEquals(true, call("a", "updateMopubConsentStatus", "optedOut", "false", "optReason", "settings"));
		call("a", "unitsComputed", "adUnits", UNITS);
		// The script gets a line recording that the units arrived before init had finished.
		assertTrue(js().contains("dartUnitsComputed_true:mopubInitComplete_false"));
		assertTrue(js().contains("adsObj.updateUserChosenConsentStatus(\"{\\\"optedOut\\\":false,\\\"reason\\\":\\\"settings\\\"}\")"));
		assertFalse(MoPub.canCollectPersonalInformation());
		// Init finishing after both consent and units completes all three types and applies the
		// pending consent.
		PSMopubAds.initMopubSdkListener().onInitializationFinished(); // the SDK answers last
		idle();
		for (int t = 1; t <= 3; t++) assertTrue(flutter().contains("\"mType\":" + t));
		assertTrue(MoPub.canCollectPersonalInformation());
		assertTrue(js().contains("adsObj.updateCurrentConsentStatus(\"true\")"));
		assertTrue(flutter().contains("\"action\":\"updateConsentStatus\",\"status\":\"true\""));
		// Granted consent is stored as 1 under IABConsent_CMP in default preferences; opting out
		// below stores 0.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("IABConsent_CMP", null));

		dart("a", "updateMopubConsentStatus", "optedOut", "true", "optReason", "settings");
		assertFalse(MoPub.canCollectPersonalInformation());
		assertTrue(js().contains("adsObj.updateCurrentConsentStatus(\"false\")"));
		assertTrue(js().contains("{\\\"optedOut\\\":true"));
		assertTrue(flutter().contains("\"status\":\"false\""));
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("IABConsent_CMP", null));
	}

	@Test
	public void unknownPlacementShowBeforeLoadAndFailedLoads() throws Exception {
		start();
		dart("a", "unitsComputed", "adUnits", UNITS);
		// An unknown name loads nothing and answers false to available, show and hide.
		PSMopubAds.loadAdForPlacement("NOPE");
		assertFalse(PSMopubAds.isPlacementAvailable("NOPE") || PSMopubAds.showPlacement("NOPE", "s", "") || PSMopubAds.hidePlacement("NOPE", "s", ""));
		// Showing an interstitial or a video before any load fails, and the video also sends a
		// view_error tracking line.
		assertFalse(PSMopubAds.showPlacement("INTERSTITIAL", "s", ""));
		assertFalse(PSMopubAds.showPlacement("REWARDED_VIDEO", "s", ""));
		assertTrue(js().contains("ad_tracking:rewarded_video:view_error:s"));

		// a banner asked for before any load is loaded, then shown; hidden; shown again after a load
		assertTrue(PSMopubAds.showPlacement("BANNER", "menu", ""));
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertTrue(js().contains("adsObj.bannerAdsView(\"menu\")"));
		PSMopubAds.hidePlacement("BANNER", "menu", "");
		// After a hide, a new load keeps the banner GONE; it shows again only on the next
		// showPlacement.
		PSMopubAds.loadAdForPlacement("BANNER");
		idle();
		assertEquals(View.GONE, banner().getVisibility());
		assertTrue(PSMopubAds.showPlacement("BANNER", "game", ""));
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());

		// Each kind of ad fails its next load with NO_FILL, and each placement reports false to
		// the script.
		MoPubView.nextLoadError = MoPubErrorCode.NO_FILL;
		MoPubInterstitial.nextLoadError = MoPubErrorCode.NO_FILL;
		MoPubRewardedVideos.nextLoadError = MoPubErrorCode.NO_FILL;
		PSMopubAds.loadAdForPlacements("BANNER:INTERSTITIAL:REWARDED_VIDEO");
		idle();
		for (String n : new String[] {"BANNER", "INTERSTITIAL", "REWARDED_VIDEO"}) assertTrue(js().contains("adsObj.updatePlacementLoadStatus(\"" + n + ":false\")"));
		assertTrue(js().contains("ad_tracking:interstitial:load_fail"));

		// a rewarded video closed before 5 s gives no reward
		PSMopubAds.loadAdForPlacement("REWARDED_VIDEO");
		idle();
		assertTrue(PSMopubAds.showPlacement("REWARDED_VIDEO", "shop", ""));
		idle();
		// Complete and close happen without moving the start time back, so the video counts as
		// closed early and gives no reward.
		MoPubRewardedVideos.completeShown();
		MoPubRewardedVideos.closeShown();
		idle();
		assertTrue(js().contains("adsObj.rewardedVideoClosed(\"shop\")"));
		assertFalse(js().contains("grantVideoReward"));
	}

	@Test
	public void dartActions() throws Exception {
		start();
		dart("a", "unitsComputed", "adUnits", UNITS);
		String inter = unit("INTERSTITIAL", 0, 1, 1, "i-unit");
		// configLoaded answers true and tells the script, with an empty argument.
		assertEquals(true, dart("a", "configLoaded"));
		assertTrue(js().contains("adsObj.mopubDartConfigLoaded(\"\")"));
		assertEquals(true, dart("a", "loadMopubAdType", "mType", "1"));
		assertEquals(true, dart("a", "isPlacementAvailable", "adUnit", inter));
		// the unit as Java sent it to Dart, handed back
		String sentUnit = FlutterBridge.channel.sent.stream().map(c -> (String) c.argument("data"))
				.filter(d -> d.contains("updatePlacementLoadStatus") && d.contains("\"INTERSTITIAL\"")).findFirst().get();
		// Availability can be asked either with the unit JSON built here or with the unit that
		// Java itself sent to Dart.
		assertEquals(true, dart("a", "isPlacementAvailable", "adUnit", new JSONObject(sentUnit).getJSONObject("adUnit").toString()));
		// loadPSAdType with types 3 and 3 loads the rewarded video placement.
		assertEquals(true, dart("a", "loadPSAdType", "mType", "3", "pType", "3"));
		assertTrue(PSMopubAds.isPlacementAvailable("REWARDED_VIDEO"));
		// Type 2 loads the banner.
		assertEquals(true, dart("a", "loadMopubAdType", "mType", "2"));
		assertTrue(js().contains("adsObj.updatePlacementLoadStatus(\"BANNER:true\")"));

		assertEquals(1, logs("MoPub", "interstitial load: i-unit"));
		// retryAdLoad skips a unit that is already loaded; retryAdLoadForced loads it again and
		// sends a load_retry line that uses the unit's trackP value, p.
		dart("a", "retryAdLoad", "adUnit", inter); // ready: not loaded again
		assertEquals(1, logs("MoPub", "interstitial load: i-unit"));
		assertEquals(true, dart("a", "retryAdLoadForced", "adUnit", inter));
		assertEquals(2, logs("MoPub", "interstitial load: i-unit"));
		assertTrue(js().contains("ad_tracking:p:load_retry"));

		// Replacing the unit id makes the next interstitial load use i-unit-2.
		dart("a", "updateAdUnitIdToUse", "adUnit", unit("INTERSTITIAL", 0, 1, 1, "i-unit-2"));
		PSMopubAds.loadAdForPlacement("INTERSTITIAL");
		idle();
		assertEquals(1, logs("MoPub", "interstitial load: i-unit-2"));

		assertEquals(false, dart("a", "isPlacementPlaying", "adUnit", inter));
		PSMopubAds.showPlacement("INTERSTITIAL", "game", "");
		idle();
		assertEquals(true, dart("a", "isPlacementPlaying", "adUnit", inter));
		// An unknown action answers false.
		assertEquals(false, dart("a", "nope"));
	}

	/** Units Dart updates while loads are pending still load again; a banner update loads the new unit, never the Flutter one. */
	@Test
	public void unitUpdatesFromDart() throws Exception {
		start();
		dart("a", "unitsComputed", "adUnits", UNITS);
		// The loads start but the looper does not run, so the unit updates arrive while the loads
		// are pending.
		PSMopubAds.loadAdForPlacements("INTERSTITIAL:REWARDED_VIDEO");
		call("a", "updateAdUnitIdToUse", "adUnit", unit("INTERSTITIAL", 0, 1, 1, "i-unit"));
		call("a", "updateAdUnitIdToUse", "adUnit", unit("REWARDED_VIDEO", 1, 3, 3, "r-unit-2"));
		idle();
		assertTrue(PSMopubAds.isPlacementAvailable("INTERSTITIAL"));
		// The rewarded load that follows uses the updated id r-unit-2.
		PSMopubAds.loadAdForPlacement("REWARDED_VIDEO");
		idle();
		assertEquals(1, logs("MoPub", "rewarded video load: r-unit-2"));

		// A banner unit update loads the new banner straight away.
		dart("a", "updateAdUnitIdToUse", "adUnit", unit("BANNER", 2, 2, 2, "b-unit-2"));
		assertEquals(1, logs("MoPub", "banner load: b-unit-2"));
		try {
			// A second name with the banner type joins the static banner map; the finally block
			// removes it so later tests do not see it.
			dart("a", "updateAdUnitIdToUse", "adUnit", unit("BANNER_FLUTTER_2", 3, 2, 4, "f-unit-2"));
			dart("a", "updateAdUnitIdToUse", "adUnit", unit("BANNER", 2, 2, 2, "b-unit-3"));
			assertTrue(PSMopubAds.showPlacement("BANNER", "game", ""));
			// The shown banner carries the BANNER unit's latest id, not the other entry's id.
			assertEquals("b-unit-3", ((MoPubView) banner()).getAdUnitId());
		} finally {
			PSMopubBanners.getAdUnitsMap().remove("BANNER_FLUTTER_2");
		}
	}

	@Test
	public void keywordsAndLocalExtras() {
		start();
		dart("a", "unitsComputed", "adUnits", UNITS);
		// Keywords are set per ad kind and local extras only for banners and interstitials; each
		// load logs what it used.
		PSMopubBanners.setKeywords("k:b");
		PSMopubInterstitials.setKeywords("k:i");
		PSMopubRewardedVideos.setKeywords("k:r");
		PSMopubBanners.setLocalExtras(Map.of("x", "b"));
		PSMopubInterstitials.setLocalExtras(Map.of("x", "i"));
		PSMopubAds.loadAdForPlacements("BANNER:INTERSTITIAL:REWARDED_VIDEO");
		idle();
		assertEquals(1, logs("MoPub", "banner load: b-unit, keywords k:b"));
		assertEquals(1, logs("MoPub", "interstitial load: i-unit, keywords k:i"));
		assertEquals(1, logs("MoPub", "rewarded video load: r-unit, keywords k:r"));
		assertEquals(1, logs("MoPub", "banner local extras: {x=b}"));
		assertEquals(1, logs("MoPub", "interstitial local extras: {x=i}"));
	}

	@Test
	public void admobBannersWhenExperimentOn() throws Exception {
		GameSpecific.initLocalStorage(RuntimeEnvironment.getApplication());
		// The experiment file is written before the activity starts; with variant 1 of
		// psciAdmobBanners, the BANNER placement is shown in an AdMob view.
		GameSpecific.saveToLocalStorage("solitaire_experiments.json", "{\"arr\":[{\"expName\":\"psciAdmobBanners\",\"chosenVariant\":\"1\"}]}");
		start();
		dart("a", "unitsComputed", "adUnits", UNITS);
		assertTrue(PSMopubAds.showPlacement("BANNER", "menu", ""));
		idle();
		View ad = view(PSAdmobBanners.class, "adView");
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The tracking line still carries the banner unit id b-unit.
		assertTrue(js().contains("ad_tracking:banner:request:menu:true:default:b-unit"));
		assertTrue(js().contains("ad_tracking:banner:view:menu"));
		ad.performClick();
		assertTrue(js().contains("ad_tracking:banner:click:menu"));
		assertTrue(PSMopubAds.hidePlacement("BANNER", "menu", ""));
		idle();
		assertEquals(View.GONE, ad.getVisibility());
		// Making the next AdMob load fail makes the type 2 load report BANNER:false.
		AdView.nextLoadError = 3;
		assertEquals(true, dart("a", "loadPSAdType", "mType", "2", "pType", "2"));
		assertTrue(js().contains("adsObj.updatePlacementLoadStatus(\"BANNER:false\")"));
	}
}
