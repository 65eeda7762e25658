/*
 * Checks the Tapjoy offerwall through Ads under Robolectric. Starting AppActivity connects Tapjoy,
 * sends the currency balance to the script and makes an offerwall ready. Showing the offerwall
 * uses up that readiness until the shown placement closes, which sends the new balance and makes
 * it ready again. A second test checks when adding a user tag drops the earlier tags. The Tapjoy
 * balance and tags and the list of evaluated script lines are static, so they are reset before
 * each test.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The Tapjoy offerwall, connected at the start. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Before
	public void reset() {
		Tapjoy.currencyBalance = 0;
		Tapjoy.clearUserTags();
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
	}

	/**
	 * Each shown offerwall logs one offerwallAds Firebase event, so this count is the number of
	 * times it was shown.
	 */
	static long offerwallViews() {
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.contains("offerwallAds")).count();
	}

	@Test
	public void offerwallFromStart() {
		Tapjoy.currencyBalance = 120;
		Robolectric.buildActivity(AppActivity.class).setup();
		// Runs the main-thread work posted during the start, such as the balance callback, so the
		// script line below can be checked.
		ShadowLooper.idleMainLooper();
		assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("adsObj.updateTapjoyCash(\"120\")"));
		assertTrue(Ads.hasTapjoyOfferWall());

		Ads.showTapjoyOfferWall();
		assertFalse(Ads.hasTapjoyOfferWall());
		Ads.showTapjoyOfferWall(); // not ready: not shown again
		// One event for two calls shows that the second call returned without showing anything.
		assertEquals(1, offerwallViews());

		Tapjoy.currencyBalance = 150; // earned on the offerwall
		// Closing the shown placement starts both the balance refresh and the next offerwall
		// request, and neither is visible until the looper runs.
		TJPlacement.closeShown();
		ShadowLooper.idleMainLooper();
		assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("adsObj.updateTapjoyCash(\"150\")"));
		assertTrue(Ads.hasTapjoyOfferWall());
	}

	@Test
	public void userTagReplacesOthersUnlessPresent() {
		Tapjoy.addUserTag("old");
		// A tag that isn't present yet clears the earlier tags, so only it remains. When it is
		// already present, tags added since are kept.
		Ads.checkAndAddUserTagsForTapjoyOfferwall("payer");
		assertEquals(Set.of("payer"), Tapjoy.getUserTags());
		Tapjoy.addUserTag("other");
		Ads.checkAndAddUserTagsForTapjoyOfferwall("payer");
		assertEquals(Set.of("payer", "other"), Tapjoy.getUserTags());
	}
}
