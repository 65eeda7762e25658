/*
 * Sends game events to Firebase Analytics, Crashlytics, Remote Config, Adjust, Tapjoy and the
 * Facebook app events logger through static methods that share one set of static handles. init
 * must run before the event methods, since most of them call mFirebaseAnalytics or crashlytics
 * with no null check. Only init(Activity) also stores the activity that the preferences, listener
 * and purchase paths need. Until remote config is set up, its getters return false, 0 or an empty
 * string. The Adjust paths that fire only once record what they sent in the "GamePrefs"
 * preferences, keyed by event and user.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tapjoy.Tapjoy;

import in.mellavo.GameSpecific;
import in.mellavo.Util;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class Analytics {
    /**
     * Null until init runs; most logging methods below use it directly.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static FirebaseCrashlytics crashlytics;
    /**
     * Set only by init(Activity); init(Context) leaves it null.
     */
    private static Activity activity;
    /**
     * Empty until the asynchronous instance id fetch completes and setFirebaseAppInstanceId stores
     * the value.
     */
    public static String firebaseAppInstanceId = "";

    public static void alarmErrorEvent(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("type", reason);
        mFirebaseAnalytics.logEvent("alarm_error", bundle);
    }

    public static void alarmEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        mFirebaseAnalytics.logEvent("alarm", bundle);
    }

    /**
     * Uses the same event name as alarmEvent and adds a day parameter, so both kinds of event are
     * grouped under one name.
     */
    public static void alarmEventFor(String day, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("day", day);
        bundle.putString("type", type);
        mFirebaseAnalytics.logEvent("alarm", bundle);
    }

    public static void bannerEventFor(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        mFirebaseAnalytics.logEvent("BannerAds", bundle);
    }
    /**
     * Forwards to Track.trackCounter, with theme, message and stack in the second to fourth slots
     * and "1" in the eighth.
     */
    public static void crashEvent(String errorTheme, String errorMessage, String errorStack) {
        Track.trackCounter("crash", errorTheme, errorMessage, errorStack, "", "", "", "1", "");
    }

    public static void customEvent(String year,
                                   String month,
                                   String day,
                                   String clock,
                                   String machine,
                                   String category,
                                   String theme,
                                   String message,
                                   int count,
                                   String trace) {
        // The ten fields are joined with semicolons in the order given, so a count of 3 between
        // message "m" and trace "t" gives "...;m;3;t". The joined string goes to the Crashlytics
        // log through sendReport.
        sendReport(year + ";" + month + ";" + day + ";" + clock + ";" + machine + ";" + category + ";" + theme + ";" + message + ";" + count + ";" + trace);
    }

    /**
     * Does nothing if remote config was never initialized; otherwise GameSpecific receives the
     * outcome later through a listener bound to the activity.
     */
    public static void fetchAndActivateRemoteConfig() {
        if (mFirebaseRemoteConfig == null) {
            Log.i("Solitaire", "REMOTE CONFIG fetchAndActivateRemoteConfig: remote config not initialized");
            return;
        }
        try {
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // Success means the fetch-and-activate task finished without error,
                            // whether or not it activated new values.
                            if (task.isSuccessful()) {
                               GameSpecific.remoteConfigFetchOnSuccess();
                            } else {
                               GameSpecific.remoteConfigFetchOnFailure();
                            }
                        }
                    });
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Starts an asynchronous request; the id arrives later through setFirebaseAppInstanceId. If
     * the task failed, getResult throws, and that exception is caught and printed.
     */
    public static void fetchFirebaseAppInstanceId() {
        try {
            mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(activity, new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    try {
                        setFirebaseAppInstanceId(task.getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns nothing by itself: it only starts the fetch, and the value later appears in
     * firebaseAppInstanceId and in the script callback.
     */
    public static void getFirebaseAppInstanceId() {
        fetchFirebaseAppInstanceId();
    }

    /**
     * Each remote config getter returns a fixed fallback (false, 0 or an empty string) when remote
     * config is not set up. Otherwise the value comes from the activated config, or from the
     * defaults set at initialization.
     */
    public static boolean getRemoteConfigBooleanValue(String key) {
        if (mFirebaseRemoteConfig == null) {
            Log.i("Solitaire", "REMOTE CONFIG getRemoteConfigBooleanValue: remote config not initialized");
            return false;
        }
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static double getRemoteConfigDoubleValue(String key) {
        if (mFirebaseRemoteConfig == null) {
            Log.i("Solitaire", "REMOTE CONFIG getRemoteConfigDoubleValue: remote config not initialized");
            return 0;
        }
        return mFirebaseRemoteConfig.getDouble(key);
    }

    public static long getRemoteConfigLongValue(String key) {
        if (mFirebaseRemoteConfig == null) {
            Log.i("Solitaire", "REMOTE CONFIG getRemoteConfigLongValue: remote config not initialized");
            return 0;
        }
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static String getRemoteConfigStringValue(String key) {
        if (mFirebaseRemoteConfig == null) {
            Log.i("Solitaire", "REMOTE CONFIG getRemoteConfigStringValue: remote config not initialized");
            return "";
        }
        return mFirebaseRemoteConfig.getString(key);
    }

    /**
     * Passes through triggerAdjustCustomEvent, so this event fires at most once per refid, however
     * many levels are completed.
     */
    public static void incentLevelComplete(String refid, String levelNumber) {
        triggerAdjustCustomEvent(refid, "wdft80", levelNumber);
    }

    /**
     * Setup failures are swallowed and leave the handles null; unlike init(Activity), this
     * overload does not store an activity.
     */
    public static void init(Context context) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            crashlytics = FirebaseCrashlytics.getInstance();
            initializeRemoteConfig();
        } catch(Exception e) {}
    }

    public static void init(Activity gameActivity) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(gameActivity);
            crashlytics = FirebaseCrashlytics.getInstance();
            initializeRemoteConfig();
        } catch(Exception e) {}
        // Assigned outside the try block, so the activity is kept even when Firebase setup throws.
        Analytics.activity = gameActivity;
    }

    /**
     * The null check means repeated init calls keep the first instance and its settings.
     */
    private static void initializeRemoteConfig() {
        try {
            if (mFirebaseRemoteConfig == null) {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                // A minimum fetch interval of 3600 seconds means a fetch within an hour of the
                // previous one is served from cache.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                // These GameSpecific defaults are what the getters return before any fetch has
                // activated values.
                mFirebaseRemoteConfig.setDefaultsAsync(GameSpecific.getRemoteConfigsMapDefaults());
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * A null source drops the install event entirely; other null fields become empty strings, so a
     * logged bundle always carries all five keys.
     */
    public static void install(String key, String source, String medium, String term, String content,
                               String campaign) {
        if (source == null) {
            return;
        }
        if (medium == null) {
            medium = "";
        }
        if (term == null) {
            term = "";
        }
        if (content == null) {
            content = "";
        }
        if (campaign == null) {
            campaign = "";
        }

        try {
            // Checked after the null fields are normalized, so an uninitialized analytics handle
            // only writes a log message.
            if (mFirebaseAnalytics == null) {
                Log.i("Solitaire", "Null objects while tracking installs");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            bundle.putString("medium", medium);
            bundle.putString("term", term);
            bundle.putString("content", content);
            bundle.putString("campaign", campaign);
            mFirebaseAnalytics.logEvent(key, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires the install event at most once per sync_id. The flag key is "install_" followed by
     * sync_id, so sync_id "s1" is stored as "install_s1", and later calls with "s1" send nothing.
     */
    public static void installEvent(String refid, String sync_id) {
        SharedPreferences pref = activity.getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
        String syncEvent = "install_" + sync_id;
        String eventName = "install";
        // The reported event type becomes "logout" when any stored preference key contains the
        // same token string the Adjust event is built with; otherwise it stays "install".
        for (Map.Entry<String, ?> entry: pref.getAll().entrySet()) {
            String prefKey = entry.getKey();
            if (prefKey.contains("k5v5sd")) {
                eventName = "logout";
                break;
            }
        }

        if (pref != null) {
            if (!pref.getBoolean(syncEvent, false)) {
                AdjustEvent adjustEvent = new AdjustEvent("k5v5sd");
                adjustEvent.addPartnerParameter("refid", refid);
                adjustEvent.addPartnerParameter("gid", "16");
                adjustEvent.addPartnerParameter("cli", "0");
                // The build number is converted to a string by concatenating it with an empty
                // string.
                adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
                adjustEvent.addPartnerParameter("evty", "" + eventName);
                adjustEvent.addPartnerParameter("syncid", sync_id);

                Adjust.trackEvent(adjustEvent);
                Log.i("Solitaire", "firing custom install event with refid::" + refid);
                // The flag is written only after trackEvent has been called, and apply saves it
                // asynchronously.
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(syncEvent, true);
                editor.apply();
            }
        }
    }
    public static void interstitialEventFor(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        mFirebaseAnalytics.logEvent("interstitialAds", bundle);
    }

    public static void invite(String channel, String screen, int people) {
        Bundle bundle = new Bundle();
        bundle.putString("method", channel);
        bundle.putString("screen", screen);
        bundle.putInt("count", people);
        mFirebaseAnalytics.logEvent("invite", bundle);
    }
    /**
     * The level is also stored as a Crashlytics custom key, so crash reports show the last level
     * that ended.
     */
    public static void levelEnd(String level, String gameType, String levelPattern, int levelScore, boolean isLevelSuccess) {
        crashlytics.setCustomKey("level_end", level);
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        bundle.putInt("score", levelScore);
        bundle.putBoolean("success", isLevelSuccess);
        mFirebaseAnalytics.logEvent("level_end", bundle);
    }

    public static void levelStart(String level, String gameType, String levelPattern) {
        // Stored as a Crashlytics key, so crash reports show the last level that started.
        crashlytics.setCustomKey("level_start", level);
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        mFirebaseAnalytics.logEvent("level_start", bundle);
    }
    /**
     * Swallows its own failures, so callers can use it inside catch blocks without a nested try.
     */
    public static void logException(Exception e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception exp) {
        }
    }

    public static void login(String channel, String screen, boolean hasRid) {
        Bundle bundle = new Bundle();
        bundle.putString("screen", screen);
        bundle.putBoolean("success", hasRid);
        mFirebaseAnalytics.logEvent("login", bundle);
    }

    public static void notifNotSentEventFor(String day, String type, String error) {
        Bundle bundle = new Bundle();
        bundle.putString("day", day);
        bundle.putString("type", type);
        bundle.putString("reason", error);
        mFirebaseAnalytics.logEvent("alarm_not_sent_", bundle);
    }

    public static void notifSentEventFor(String day, String type, String tagName, String bundleId) {
        Bundle bundle = new Bundle();
        bundle.putString("day", day);
        bundle.putString("type", type);
        bundle.putString("name", tagName);
        bundle.putString("graphic", bundleId);
        mFirebaseAnalytics.logEvent("alarm_sent_", bundle);
    }

    /**
     * Ads.showTapjoyOfferWall calls this with status "view" and type "Tapjoy".
     */
    public static void offerwallEventFor(String status, String offerwallType) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("offerwallType", offerwallType);
        mFirebaseAnalytics.logEvent("offerwallAds", bundle);
    }

    /**
     * Records something only when isSubscription is true; otherwise nothing is sent. The same
     * price and currency go to Tapjoy, an Adjust revenue event, a Firebase ecommerce_purchase
     * event that uses productName as the transaction id, and the Facebook logger.
     */
    public static void purchase(boolean isSubscription, float price, String currency, String paymentMode, String paymentStore, String paymentId, String productName, String productId, String productCategory) {
        if(isSubscription) {
            Tapjoy.trackPurchase(paymentId, currency, price, null);
            AdjustEvent adjustEvent = new AdjustEvent("e0h1pg");
            adjustEvent.setRevenue(price, currency);
            Adjust.trackEvent(adjustEvent);

            Bundle bundle = new Bundle();
            // The float price is widened to double, which can expose extra digits: 0.99f becomes
            // 0.9900000095367432.
            bundle.putDouble("value", price);
            bundle.putString("currency", currency);
            bundle.putString("transaction_id", productName);
            mFirebaseAnalytics.logEvent("ecommerce_purchase", bundle);

            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
            // currency must be an ISO 4217 code such as "USD". Otherwise Currency.getInstance
            // throws IllegalArgumentException, and by then the other three services have already
            // been told.
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
        }
    }

    public static void purchaseBegin(float price, String currency, String paymentMode, String paymentStore, String paymentId) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", price);
        bundle.putString("currency", currency);
        mFirebaseAnalytics.logEvent("begin_checkout", bundle);
    }

    public static void rating(int stars, String levelNumber) {
        Bundle bundle = new Bundle();
        bundle.putInt("rate", stars);
        bundle.putString("item_name", levelNumber);
        mFirebaseAnalytics.logEvent("rating", bundle);
    }

    public static void refIdMissing(int level) {
        // Pairs the level with PSUtil's online state at the moment the event is logged.
        boolean isDataConnectionPresent = PSUtil.isOnline();
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putBoolean("online", isDataConnectionPresent);
        mFirebaseAnalytics.logEvent("RefIdMissing", bundle);
    }

    public static void screenView(String screen) {
        // The screen name is also kept as a Crashlytics key, so crash reports carry the last
        // screen viewed.
        crashlytics.setCustomKey("screen", screen);
        Bundle bundle = new Bundle();
        bundle.putString("item_name", screen);
        mFirebaseAnalytics.logEvent("view_item", bundle);
    }

    /**
     * Carries the same fixed gid, cli and build parameters as the Adjust events, but as ints
     * instead of strings.
     */
    public static void sendFirebaseCustomEvent(String key, String refId) {
        Bundle bundle = new Bundle();
        bundle.putString("refid", refId);
        bundle.putInt("gid", 16);
        bundle.putInt("cli", 0);
        bundle.putInt("b", PSUtil.getVersionCode());
        mFirebaseAnalytics.logEvent(key, bundle);
    }

    public static void sendFirebaseErrorEvents(String key, String spriteName) {
        Bundle bundle = new Bundle();
        bundle.putString("SpriteName", spriteName);
        mFirebaseAnalytics.logEvent(key, bundle);
    }
    public static void sendFirebasePositionEvents(String key, String pos) {
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", pos);
        mFirebaseAnalytics.logEvent(key, bundle);
    }
    public static void sendFirebaseScreenErrorEvent(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("Updating", reason);
        mFirebaseAnalytics.logEvent("ScreenUpdateError", bundle);
    }

    /**
     * If the Crashlytics log call throws, for example because init has not run and crashlytics is
     * still null, a debug counter is sent through Track instead.
     */
    public static void sendReport(String message) {
        try {
            crashlytics.log(message);
        } catch (Exception e) {
            Track.trackCounterImmediate("debug", "analytics_error_sendReport","","","","","","","");
        }
    }

    /**
     * Failures, including an uninitialized analytics handle, are reported through Track instead of
     * being thrown.
     */
    public static void setAppOpen() {
        try {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, new Bundle());
        } catch (Exception e) {
            Track.trackCounterImmediate("debug", "analytics_error","","","","","","","");
        }
    }

    public static void setDeviceInfo(String cpuArch, String screenWidth, String screenHeight, String deviceModel, String brand, String country, String isDataConnectionPresent) {
        // Width, height and the online value are stored as strings by concatenating them with an
        // empty string.
        crashlytics.setCustomKey("cpu_arch", cpuArch);
        crashlytics.setCustomKey("device_width", "" + screenWidth);
        crashlytics.setCustomKey("device_height", "" + screenHeight);
        crashlytics.setCustomKey("device_model", deviceModel);
        crashlytics.setCustomKey("country", country);
        crashlytics.setCustomKey("online", "" + isDataConnectionPresent);
    }

    /**
     * Stores the id and pushes it to the script side as userObj.setFirebaseAppInstanceId.
     */
    public static void setFirebaseAppInstanceId(String firebaseAppInstanceId) {
        Analytics.firebaseAppInstanceId = firebaseAppInstanceId;
        Util.sendJSCallBack("userObj." + "setFirebaseAppInstanceId", Analytics.firebaseAppInstanceId);
        Log.d("Solitaire", "Checking Firebase id setted -" + Analytics.firebaseAppInstanceId);
    }


    /**
     * refid becomes the Crashlytics user id, and pid goes into a separate tracking_id key.
     */
    public static void setUserId(String pid, String refid) {
        crashlytics.setUserId(refid);
        crashlytics.setCustomKey("tracking_id", pid);
    }

    /**
     * Unlike most event methods, this one checks for a null analytics handle and only logs a
     * message instead of throwing.
     */
    public static void setUserProperty(String sourceKey, String source) {
        if (mFirebaseAnalytics == null) {
            Log.i("Solitaire", "setUserProperty: firebase analytics not initialized");
            return;
        }
        mFirebaseAnalytics.setUserProperty(sourceKey, source);
    }

    public static void share(String channel, String screen, String contentType, String people) {
        Bundle bundle = new Bundle();
        bundle.putString("method", channel);
        bundle.putString("item_name", screen);
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", people);
        mFirebaseAnalytics.logEvent("share", bundle);
    }

    /**
     * The screen argument is logged under the rid key, and hasRid is logged as the success flag.
     */
    public static void signUp(String channel, String screen, boolean hasRid) {
        Bundle bundle = new Bundle();
        bundle.putString("method", channel);
        bundle.putString("rid", screen);
        bundle.putBoolean("success", hasRid);
        mFirebaseAnalytics.logEvent("sign_up", bundle);

    }

    public static void syncFabricEvent(String key, String syncTime) {
    }

    /**
     * Every event carries the build version from Util along with the status.
     */
    public static void syncFirebaseEvent(String key, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("status", type);
        bundle.putString("buildNum", Util.getBuildVersion());
        mFirebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * Sends an Adjust event at most once per token and refid pair. The flag key is the token, an
     * underscore and the refid, so token "t" with refid "r1" is stored as "t_r1", and any later
     * call for that pair sends nothing, even with a different levelNumber.
     */
    public static void triggerAdjustCustomEvent(String refid, String eventToken, String levelNumber) {

        SharedPreferences pref = activity.getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);
        String syncEvent = eventToken + "_" + refid;
        if ((pref != null)) {
            if (!pref.getBoolean(syncEvent, false)) {
                triggerAdjustEvent(refid, eventToken, levelNumber);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(syncEvent, true);
                editor.apply();
            }
        }
    }

    /**
     * Sends every time, with no once-only check; levelNumber is attached as both a callback
     * parameter and a partner parameter named ts.
     */
    public static void triggerAdjustEvent(String refid, String eventToken, String levelNumber) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addPartnerParameter("refid", refid);
        adjustEvent.addPartnerParameter("gid", "16");
        adjustEvent.addPartnerParameter("cli", "0");
        adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
        adjustEvent.addCallbackParameter("ts", levelNumber);
        adjustEvent.addPartnerParameter("ts", levelNumber);
        Adjust.trackEvent(adjustEvent);
        Log.i("Solitaire", "firing adjust event with refid::" + refid);
    }

    /**
     * Like triggerAdjustEvent but without refid or ts, so only the fixed gid, cli and build
     * parameters are sent.
     */
    public static void triggerAdsAdjustEvents(String eventToken) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addPartnerParameter("gid", "16");
        adjustEvent.addPartnerParameter("cli", "0");
        adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
        Adjust.trackEvent(adjustEvent);
    }

    public static void updateVirtualCurrency(String itemName, int amount, String refid, String tx) {

    }

    /**
     * rid is logged under the action key and hasRid under hasRefId.
     */
    public static void userSyncEnd(boolean hasRid, String rid, boolean isSuccess) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRefId", hasRid);
        bundle.putString("action", rid);
        bundle.putBoolean("success", isSuccess);
        mFirebaseAnalytics.logEvent("SyncEndUser", bundle);
    }

    public static void userSyncStart(boolean loaded) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRefId", loaded);
        mFirebaseAnalytics.logEvent("SyncStartUser", bundle);
    }

    /**
     * Has the same status-only shape as the banner and interstitial events, under its own event
     * name.
     */
    public static void videoEventFor(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        mFirebaseAnalytics.logEvent("videoAds", bundle);
    }

}
