package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import in.mellavo.pspn.XPromoUtil;

import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
	/** The Firebase events logged after AppActivity starts with the Play Store answering this referrer. */
	static String installEvents(String referrer) throws Exception {
		Host.prepare(referrer);
		GameRun.setStatic(User.class, "user", null); // a new install: no user left from an earlier test
		// Keeps only this start's install events.
		ShadowLog.clear();
		Robolectric.buildActivity(AppActivity.class).setup();
		ShadowLooper.idleMainLooper();
		// Events are joined by newlines, so a second install event would fail the equality check.
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("event install")).collect(Collectors.joining("\n"));
	}

	@Test
	public void referrerReportedAtStart() throws Exception {
		String e = installEvents("utm_source=google&utm_medium=cpc&utm_term=ref&utm_content=CODE1&utm_campaign=spring");
		// Keys are sorted before comparing, since their order is not fixed.
		assertEquals("event install { campaign=spring content=CODE1 medium=cpc source=google term=ref }", sorted(e));
	}

	/** Decoded before splitting (as received when it can't be); pairs without "=" are skipped; a missing source is "unknown". */
	@Test
	public void encodedReferrerWithoutSource() throws Exception {
		String e = installEvents("utm_medium%3Dbanner%26junk");
		// %3D and %26 decode to "=" and "&". "junk" has no "=", so it is skipped, and the missing
		// source becomes "unknown".
		assertEquals("event install { campaign= content= medium=banner source=unknown term= }", sorted(e));
		// a malformed % escape: the referrer is used as received
		e = installEvents("utm_source=google&utm_content=50%off");
		assertEquals("event install { campaign= content=50%off medium= source=google term= }", sorted(e));
	}

	@Test
	public void skippedOnceReported() throws Exception {
		// With the flag already set, no install event is logged.
		RuntimeEnvironment.getApplication().getSharedPreferences(PSConstants.PREFS_MISC, Context.MODE_PRIVATE)
				.edit().putBoolean(PSConstants.PREFS_MISC_INSTALL_REFERRER_KEY, true).commit();
		assertEquals("", installEvents("utm_source=google"));
	}

	/** The host's INSTALL_REFERRER broadcast reaches Adjust, Google and Tapjoy; Adjust's attribution is then reported. */
	@Test
	public void installBroadcastToTheThreeReceivers() throws Exception {
		ShadowLog.clear();
		// The attribution readout below needs this context.
		XPromoUtil.setContext(RuntimeEnvironment.getApplication());
		// The broadcast is limited to the app's own package.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("referrer", "utm_source=fb&utm_campaign=c1&adjust_tracker=t9"));
		ShadowLooper.idleMainLooper();
		for (String tag : new String[] {"Adjust", "GoogleAnalytics", "Tapjoy"})
			assertTrue(tag, ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains("utm_campaign=c1")));
		JSONObject a = new JSONObject(XPromoUtil.getAdjustAttributionInformation());
		// Tracker, network and campaign come from adjust_tracker, utm_source and utm_campaign.
		assertEquals("t9 fb c1", a.getString("trackerToken") + " " + a.getString("network") + " " + a.getString("campaign"));
	}

	/** The stand-in logs bundle keys in no set order: sort them. */
	static String sorted(String event) {
		// The first '{' and the last '}' bound the pairs.
		int o = event.indexOf('{'), c = event.lastIndexOf('}');
		// Splits on single spaces, so a value with a space in it would split. Whole "key=value"
		// strings are sorted.
		String[] kv = event.substring(o + 1, c).trim().split(" ");
		java.util.Arrays.sort(kv);
		// Rebuilt with one space on each side of the pairs, as in the expected strings.
		return event.substring(0, o + 1) + " " + String.join(" ", kv) + " }";
	}
}
