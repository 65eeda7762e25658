/*
 * Starts the game from this one activity. onCreate hands the activity to the static helpers, sets
 * up login, analytics, ads and the Flutter bridge, and then starts the game and tracks its load.
 * The lifecycle callbacks keep AlarmReceiver's live and paused flags current and pass activity
 * results to Facebook and to sign-in. Taps on local notifications are counted from the launch
 * intent and from any intent delivered later.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import in.mellavo.AdsGameSpecific;
import in.mellavo.AlarmReceiver;
import in.mellavo.Flags;
import in.mellavo.Game;
import in.mellavo.GameSpecific;
import in.mellavo.MixpanelEvents;
import in.mellavo.NotifsLog;
import in.mellavo.PSPNGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.Ads;
import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.Experiment;
import in.mellavo.common.FacebookWrapper;
import in.mellavo.common.Friends;
import in.mellavo.common.InstallReferrer;
import in.mellavo.common.PSLogin;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.mopub.PSMopubAds;
import in.mellavo.pspn.Quests;
import in.mellavo.pspn.XPromoConstants;
import in.mellavo.pspn.XPromoUtil;

/**
 * The launcher: gives every part of the game its context and activity, and sets the game going.
 */
public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is the whole content view. It is handed to AdsGameSpecific below, which
		// keeps it as the layout its getFrameLayout returns.
		FrameLayout frameLayout = new FrameLayout(this);
		setContentView(frameLayout);

		GameSpecific.setContext(this);
		GameSpecific.initLocalStorage(this);
		PSPNGameSpecific.setContext(this);
		Util.setContext(this);
		PSUtil.setContext(this);
		Game.setContext(this);
		User.setContext(this);
		Track.setContext(this);
		Controller.setContext(this);
		Experiment.setContext(this);
		Friends.setContext(this);
		Quests.setContext(this);
		Flags.setContext(this);
		NotifsLog.setContext(this);
		MixpanelEvents.setContext(this);
		XPromoUtil.setContext(this);
		XPromoUtil.setActivity(this);
		FacebookWrapper.setActivity(this);
		FacebookWrapper.get();
		PSLogin.init(this);
		Analytics.init(this);
		// A failure in either get is logged to Analytics and startup goes on. If Experiment.get
		// throws, Game.get is skipped.
		try {
			Experiment.get();
			Game.get();
		} catch (Exception e) {
			Analytics.logException(e);
		}

		Ads.setActivity(this);
		Ads.initializeTapjoy();
		AdsGameSpecific.setFrameLayout(frameLayout);
		FlutterBridge.init(this);
		PSMopubAds.init(this);
		// A fresh InstallReferrer connects using this activity, and no reference to it is kept
		// here.
		new InstallReferrer().startConnection(this);

		// Game.init runs only after every setter and init call above it in onCreate.
		Game.init();
		Track.gameLoadTracking();
		// The launch intent is checked here. An intent delivered while the activity is running is
		// checked in onNewIntent.
		trackNotificationTap(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		trackNotificationTap(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Live and not paused while resumed. onPause sets paused and onDestroy clears live, but
		// onDestroy leaves paused as it was.
		AlarmReceiver.setAppLive(true);
		AlarmReceiver.setAppPaused(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AlarmReceiver.setAppPaused(true);
		Game.onPause();
	}

	@Override
	protected void onDestroy() {
		// The live flag is cleared and MoPub ads are torn down before super.onDestroy runs.
		AlarmReceiver.setAppLive(false);
		PSMopubAds.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both handlers get every result, since neither call depends on requestCode here.
		FacebookWrapper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
		PSLogin.handleSignInResult(requestCode, resultCode, data);
	}

	/** READ_CONTACTS granted at XPromoUtil.showContactBook's request opens the contact book; a refusal is left. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked, and an empty result array opens nothing.
		if (requestCode == XPromoConstants.CONTACTS_REQUEST_ID && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			XPromoUtil.showContactBook();
		}
	}

	/** A tap on a local notification opens the game with the extras AlarmReceiver put in. */
	private void trackNotificationTap(Intent intent) {
		Bundle extras = intent.getExtras();
		// The literal comes first in equals, so a missing "from" also returns here.
		if (extras == null || !"local".equals(extras.getString("from"))) return;
		// Extras missing from the intent are passed as null, and the last two arguments are always
		// empty strings.
		Track.trackCounterNative("local", "clicked", extras.getString("day"), extras.getString("notifName"),
				extras.getString("alarmNo"), extras.getString("textOrImage"), extras.getString("dayType"), "", "");
	}
}
