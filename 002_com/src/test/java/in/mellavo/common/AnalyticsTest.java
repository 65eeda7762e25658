/*
 * Calls the reporting methods of Analytics after GameRun.start and checks what reaches the logs of
 * Firebase Analytics, Crashlytics, Adjust, Tapjoy and Facebook, and the script lines.
 * GameRun.logged matches a log line by its start and then by substrings, so the order of
 * parameters inside an event doesn't matter. The tests cover the null rules of the install event,
 * remote-config values and defaults, Adjust sending each event only once, and the split between
 * subscriptions and other purchases.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Before
	public void start() throws Exception {
		// Each test starts from a fresh app with logs, script lines and tracking posts cleared, so
		// counts such as the size of the Adjust log start at zero.
		GameRun.start();
	}

	static void fired(String event, String... params) {
		// The head ends in " {", so "alarm" can't match "alarm_error" or "alarm_sent_". The event
		// name is the failure message.
		assertTrue(event, GameRun.logged("FirebaseAnalytics", "event " + event + " {", params));
	}

	/** Each event method reaches Firebase with its parameters, crash keys reach Crashlytics. */
	@Test
	public void eventsReachFirebase() {
		Analytics.levelStart("4", "klondike", "p");
		Analytics.levelEnd("4", "klondike", "p", 120, true);
		Analytics.alarmEvent("t1");
		Analytics.alarmEventFor("d2", "t2");
		Analytics.alarmErrorEvent("r1");
		Analytics.bannerEventFor("shown");
		Analytics.interstitialEventFor("closed");
		Analytics.videoEventFor("reward");
		Analytics.offerwallEventFor("open", "tj");
		Analytics.invite("fb", "home", 3);
		Analytics.share("fb", "win", "photo", "2");
		Analytics.login("fb", "home", true);
		Analytics.signUp("gp", "r9", false);
		Analytics.purchaseBegin(2.5f, "USD", "m", "s", "p");
		Analytics.rating(5, "12");
		Analytics.refIdMissing(7);
		Analytics.screenView("lobby");
		Analytics.notifSentEventFor("d3", "text", "daily", "g1");
		Analytics.notifNotSentEventFor("d4", "image", "cap");
		Analytics.sendFirebaseCustomEvent("custom_k", "r8");
		Analytics.sendFirebaseErrorEvents("err_k", "card.png");
		Analytics.sendFirebasePositionEvents("pos_k", "top");
		Analytics.sendFirebaseScreenErrorEvent("late");
		Analytics.userSyncStart(true);
		Analytics.userSyncEnd(true, "pull", false);
		Analytics.setAppOpen();
		Analytics.setDeviceInfo("arm64", "1080", "1920", "px", "g", "IN", "true");
		Analytics.setUserId("t1", "r1");
		fired("level_start", "level=4");
		fired("level_end", "level=4", "score=120", "success=true");
		fired("alarm", "type=t1");
		fired("alarm", "day=d2", "type=t2");
		fired("alarm_error", "type=r1");
		fired("BannerAds", "status=shown");
		fired("interstitialAds", "status=closed");
		fired("videoAds", "status=reward");
		fired("offerwallAds", "status=open", "offerwallType=tj");
		fired("invite", "method=fb", "screen=home", "count=3");
		fired("share", "method=fb", "item_name=win", "content_type=photo", "item_id=2");
		fired("login", "screen=home", "success=true");
		fired("sign_up", "method=gp", "rid=r9", "success=false");
		fired("begin_checkout", "value=2.5", "currency=USD");
		fired("rating", "rate=5", "item_name=12");
		// An expected "online=" with no value only checks that the key is there, whatever its
		// value.
		fired("RefIdMissing", "level=7", "online=");
		fired("view_item", "item_name=lobby");
		fired("alarm_sent_", "day=d3", "type=text", "name=daily", "graphic=g1");
		fired("alarm_not_sent_", "day=d4", "type=image", "reason=cap");
		// Besides the ref id passed in, the custom event carries gid=16, cli=0 and b=1, none of
		// which the caller supplied.
		fired("custom_k", "refid=r8", "gid=16", "cli=0", "b=1");
		fired("err_k", "SpriteName=card.png");
		fired("pos_k", "ScreenName=top");
		fired("ScreenUpdateError", "Updating=late");
		fired("SyncStartUser", "hasRefId=true");
		fired("SyncEndUser", "hasRefId=true", "action=pull", "success=false");
		fired("app_open");
		// Crashlytics gets the level, the screen and the device info as custom keys. setUserId
		// sends its first argument as tracking_id and its second as the user id.
		for (String key : new String[] {"level_start=4", "level_end=4", "screen=lobby", "cpu_arch=arm64", "device_width=1080",
				"device_height=1920", "device_model=px", "country=IN", "online=true", "tracking_id=t1"}) {
			assertTrue(key, GameRun.logs("FirebaseCrashlytics").contains("key " + key));
		}
		assertTrue(GameRun.logs("FirebaseCrashlytics").contains("user id r1"));
	}

	/** install: a null source drops the event; other nulls are sent empty. */
	@Test
	public void installNeedsSource() {
		Analytics.install("install_src", null, "m", "t", "c", "k");
		// Matched by head alone, so this shows that no install_src event of any form was logged.
		assertFalse(GameRun.logged("FirebaseAnalytics", "event install_src"));
		Analytics.install("install_src", "google-play", null, null, "c", null);
		// The trailing space in an expected pair such as "medium= " checks that the value is
		// empty. A value like "x" would give "medium=x" and fail to match.
		fired("install_src", "source=google-play", "medium= ", "term= ", "content=c", "campaign= ");
	}

	/** Remote config: the server's values, fetched and activated, reach the getters; the fetch is reported to the script. */
	@Test
	public void remoteConfig() {
		FirebaseRemoteConfig.serverValues.putAll(Map.of("rc_text", "hello", "rc_n", "7", "rc_b", "true"));
		// The fetch finishes in posted work, so the looper is idled before the success callback
		// and the values are checked.
		Analytics.fetchAndActivateRemoteConfig();
		ShadowLooper.idleMainLooper();
		assertTrue(GameRun.script().contains("utilObj.remoteConfigFetchOnSuccess(\"\")"));
		assertEquals("hello", Analytics.getRemoteConfigStringValue("rc_text"));
		assertEquals(7, Analytics.getRemoteConfigLongValue("rc_n"));
		assertEquals(7.0, Analytics.getRemoteConfigDoubleValue("rc_n"), 0);
		assertTrue(Analytics.getRemoteConfigBooleanValue("rc_b"));
		// A key the server didn't send gives the type's default: an empty string, 0 or false.
		assertEquals("", Analytics.getRemoteConfigStringValue("rc_none"));
		assertEquals(0, Analytics.getRemoteConfigLongValue("rc_none"));
		assertFalse(Analytics.getRemoteConfigBooleanValue("rc_none"));
	}

	/** Adjust: once per token and ref id, once per sync id; a recorded custom install token turns install into logout. */
	@Test
	public void adjustEventsOnce() {
		Analytics.installEvent("r1", "s1");
		// Repeating the same ref id and sync id sends nothing more, so the Adjust log keeps one
		// line.
		Analytics.installEvent("r1", "s1");
		assertEquals(1, GameRun.logs("Adjust").size());
		assertTrue(GameRun.logged("Adjust", "event k5v5sd", "refid=r1", "gid=16", "evty=install", "syncid=s1"));
		Analytics.triggerAdjustCustomEvent("r1", "k5v5sd", "9");
		Analytics.triggerAdjustCustomEvent("r1", "k5v5sd", "9");
		Analytics.incentLevelComplete("r1", "5");
		// Three lines: the install, one k5v5sd custom event (the repeat adds none) and the
		// incentLevelComplete event under its own token.
		assertEquals(3, GameRun.logs("Adjust").size());
		assertTrue(GameRun.logged("Adjust", "event k5v5sd callback {ts=9}", "refid=r1", "ts=9"));
		assertTrue(GameRun.logged("Adjust", "event wdft80 callback {ts=5}"));
		// A new sync id after the recorded custom event on the install token sends the event
		// again, now with evty=logout.
		Analytics.installEvent("r1", "s2");
		assertTrue(GameRun.logged("Adjust", "event k5v5sd", "evty=logout", "syncid=s2"));
	}

	/** A subscription is reported to Tapjoy, Adjust, Firebase and Facebook; any other purchase to none. */
	@Test
	public void purchaseReportsSubscriptionsOnly() {
		Analytics.purchase(false, 2.5f, "USD", "card", "play", "pay1", "gold", "p1", "coins");
		assertTrue(GameRun.logs("Tapjoy").isEmpty() && GameRun.logs("Adjust").isEmpty() && GameRun.logs("Facebook").isEmpty());
		assertFalse(GameRun.logged("FirebaseAnalytics", "event ecommerce_purchase"));
		// The same price as a subscription reaches all four. Tapjoy gets the sixth argument as the
		// payment id, Adjust gets it as revenue, Firebase gets the seventh argument as
		// transaction_id and Facebook gets it as a purchase app event.
		Analytics.purchase(true, 2.5f, "USD", "card", "play", "pay2", "vip", "p2", "sub");
		assertTrue(GameRun.logged("Tapjoy", "purchase: pay2 2.5 USD"));
		assertTrue(GameRun.logged("Adjust", "event e0h1pg revenue 2.5 USD"));
		fired("ecommerce_purchase", "value=2.5", "currency=USD", "transaction_id=vip");
		assertTrue(GameRun.logged("Facebook", "app event purchase", "2.5 USD"));
	}
}
