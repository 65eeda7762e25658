/*
 * Collects analytics events and forwards them either to the script layer through
 * GameSpecific.sendCallBack or straight to a tracking server through Controller. trackCounter
 * builds a colon-separated event string and drops a repeat of the same string at the same
 * timestamp. Before platform init it defers delivery by 20 seconds. trackCounterCpp filters engine
 * log lines before reaching trackCounter, and trackCounterNative picks between the bridge and the
 * HTTP path. The singleton from get needs setContext first; load and save move the native event
 * queue, origin and index to and from "solitaire_native_track.json".
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Track {
    public static Context context;
    public static final String DATA = "data";
    public static final String TRACKID = "trackId";
    public static Controller trackController;
    public static Track track;
    /**
     * Starts at 0 and is set to 1 by trackCounterCpp on the first depth-uniform warning, after
     * which the filter drops later ones.
     */
    public static int uniformError;
    /**
     * Filled only by loadJsTracking from the script side's saved file; 0 and an empty string until
     * that file has these keys.
     */
    static int lastNJSTrackingCount;
    private static boolean attemptImmediateSync;
    /**
     * Each element wraps a stored record under "data" with a generated "trackId" string; load
     * replaces the whole list.
     */
    private static CopyOnWriteArrayList<JSONObject> trackingData;
    /**
     * Wraps modulo PSConstants.TRACK_MOD_VAL; save writes it and load restores it.
     */
    private static int trackingIndex;
    /**
     * Keys are the event string plus ":" and the timestamp, used by trackCounter and
     * trackCounterImmediate to skip repeats.
     */
    private static HashMap<String, Boolean> trackingMap;
    private static User user;
    static String lastNJSTracking;
    private long lastSync;
    /**
     * Read from storage, or drawn with PSUtil.getRandomIntInRange(1, TRACK_ORIGIN_MAX) when none
     * is stored or loading fails.
     */
    private int origin;
    private int versionCode;

    static {
        trackingMap = new HashMap<>();
        uniformError = 0;
        lastNJSTracking = "";
        lastNJSTrackingCount = 0;
    }

    /**
     * If User.get throws because User has no context yet, the static user keeps its previous value
     * and construction still succeeds.
     */
    private Track() {
        this.lastSync = 0L;
        this.versionCode = 0;
        this.origin = 0;
        try {
            user = User.get();
        } catch (Exception e) {
            Log.i("Solitaire", "No tracking data yet");
        }
    }

    public static boolean attemptSync() {
        return attemptImmediateSync;
    }

    /**
     * User.isFirstLaunch is set only by User.load, so User.get must have run before this for the
     * event to be sent; it uses the HTTP path, which does not wait for platform init.
     */
    public static void gameLoadTracking() {
        if (User.isFirstLaunch) {
            trackCounterImmediate("first_launch", "screen_loaded", "", "", "" + PSUtil.getCurrentTimestamp(),
                    PSUtil.getOsVersion(), "", "", "");
        }
    }

    /**
     * load runs once, when the instance is first created; later calls return the same object
     * without rereading storage.
     */
    public static Track get() throws Exception {
        if (context == null) {
            throw new Exception("Tracking context needs to be set before getting tracking object.");
        }
        if (track == null) {
            track = new Track();
            track.load();
        }
        return track;
    }

    /**
     * Rereads the script side's file on every call, so the result follows its latest save.
     */
    public static String getLastNJsTracking() {
        loadJsTracking();
        return lastNJSTracking;
    }

    /**
     * Increments before returning, so after a fresh start the first id is 1, and reaching
     * TRACK_MOD_VAL wraps to 0.
     */
    private static int getNextTrackingIndex() {
        trackingIndex++;
        trackingIndex %= PSConstants.TRACK_MOD_VAL;
        return trackingIndex;
    }

    /**
     * The trackIds are given out before the stored trackingIndex is restored, so they continue
     * from the in-memory counter; the stored value then takes over for later ids.
     */
    private void load() {
        try {
            String data = GameSpecific.loadFromLocalStorage("solitaire_native_track.json");
            JSONObject jData = new JSONObject(data);
            JSONArray jArr = jData.getJSONArray("data");
            trackingData = new CopyOnWriteArrayList<>();
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = new JSONObject().put("trackId", "" + getNextTrackingIndex()).put("data", jArr.getJSONObject(i));
                trackingData.add(jObj);
            }
            // getLong throws when "lastSync" is absent, which sends control to the catch block and
            // discards the records just read.
            this.lastSync = jData.getLong("lastSync");
            if (jData.has("origin")) {
                this.origin = jData.getInt("origin");
            } else {
                this.origin = PSUtil.getRandomIntInRange(1, PSConstants.TRACK_ORIGIN_MAX);
                Log.i("Solitaire", "Creating new origin:" + this.origin);
            }
            if (jData.has("trackingIndex")) {
                trackingIndex = jData.getInt("trackingIndex");
            }
            // Called only to fill the versionCode cache; the return value is unused.
            getVersionCode();
        } catch (Exception e) {
            Log.i("Solitaire", "No tracking data yet.");
            trackingData = new CopyOnWriteArrayList<>();
            this.origin = PSUtil.getRandomIntInRange(1, PSConstants.TRACK_ORIGIN_MAX);
            Log.i("Solitaire", "Creating new origin:" + this.origin);
        }
    }

    public static void loadJsTracking() {
        try {
            String data = GameSpecific.loadFromLocalStorage("solitaire_track.json");
            JSONObject jData = new JSONObject(data);
            if (jData.has("lastNTracking")) {
                lastNJSTracking = jData.getString("lastNTracking");
            }
            if (jData.has("lastNTrackingCount")) {
                lastNJSTrackingCount = jData.getInt("lastNTrackingCount");
            }
        } catch (Exception e) {
            Log.i("Solitaire", "No tracking data yet - js.");
        }
    }

    /**
     * Responses to "sync" are accepted silently; any other action is only logged.
     */
    public static void respHandler(String action, JSONObject data, boolean isError) {
        if (!action.equals("sync")) {
            Log.i("Solitaire", "Unknown action received from server.Action:" + action + ";Data:" + data);
        }
    }

    /**
     * Colons are the field separator, so they become dashes and newlines are removed; for example
     * "a:b\nc" becomes "a-bc".
     */
    private static String sanitizeTrackingFields(String s) {
        return s.replace(":", "-").replace("\n", "");
    }

    private static void setAttemptSync(boolean a) {
        attemptImmediateSync = a;
    }

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * A null or empty category drops the event. Null fields become "", except browserVersion,
     * which becomes "0". The category itself is not sanitized.
     */
    public static void trackCounter(String category, String action, String label, String subLabel, String gameState,
                                    String browser, String device, String browserVersion, String referrerUrl) {
        if (category != null && !category.isEmpty()) {
            try {
                if (label == null) {
                    label = "";
                }
                if (subLabel == null) {
                    subLabel = "";
                }
                if (gameState == null) {
                    gameState = "";
                }
                if (browser == null) {
                    browser = "";
                }
                if (device == null) {
                    device = "";
                }
                if (browserVersion == null) {
                    browserVersion = "0";
                }
                if (referrerUrl == null) {
                    referrerUrl = "";
                }
                // Example: category "game", action "win:fast" and all other fields null give
                // "game:win-fast::::::0:".
                String tr = category + ":" + sanitizeTrackingFields(action == null ? "" : action) + ":" + sanitizeTrackingFields(label) + ":" +
                        sanitizeTrackingFields(subLabel) + ":" + sanitizeTrackingFields(gameState) + ":" + sanitizeTrackingFields(browser) + ":" +
                        sanitizeTrackingFields(device) + ":" + sanitizeTrackingFields(browserVersion) + ":" + sanitizeTrackingFields(referrerUrl);
                // Two identical events with the same PSUtil.getCurrentTimestamp() value produce
                // the same key, so only the first is sent.
                String trk = tr + ":" + PSUtil.getCurrentTimestamp();
                if (Track.trackingMap.get(trk) != null) {
                    Log.i("Solitaire", "Not Sending back:" + tr);
                    return;
                }
                Track.trackingMap.put(trk, true);
                Log.i("Solitaire", "Sending back:" + tr);
                if (!GameSpecific.platformInitCompleted()) {
                    final String msg = tr;
                    // Each deferred event gets its own Timer and fires after 20000 ms whether or
                    // not platform init has finished by then.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            GameSpecific.sendCallBack("trackObj.processNativeTracking", msg);
                        }
                    }, 20000);
                } else {
                    GameSpecific.sendCallBack("trackObj.processNativeTracking", tr);
                }
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }
    }

    /**
     * label must be non-null, since startsWith is called on it before any check. Matching lines
     * are dropped before any tracking.
     */
    public static void trackCounterCpp(String category, String action, String label, String subLabel, String gameState,
                                       String browser, String device, String browserVersion, String referrerUrl) {
        String trackedLabel = label;
        // Engine log noise is dropped; only real JS errors are tracked
        if (label.startsWith("cocos2d: fullPathForFilename:") || label.startsWith("DEBUG::") || label.startsWith("TRACE::") || label.startsWith("INFO::")
                || label.startsWith("WARNING::") || label.startsWith("ERROR::") || label.startsWith("\n") || label.startsWith("Inner ") || label.startsWith("Evaluating ")
                || label.startsWith("offest ") || label.startsWith("ScriptingCore:: evaluateScript fail:") || label.startsWith("In the constructor of")
                || label.startsWith("Number of") || label.startsWith("cocos2d: SpriteBatchNode:") || label.startsWith("jsbindings: finalizing JS") || label.startsWith("debug info:")
                || label.startsWith("basic_object_finalize") || label.startsWith("[WebSocket::init]") || label.startsWith("In the") || label.startsWith("create rendererRecreatedListener for GLProgramState")
                || (label.startsWith("cocos2d: warning: Uniform not found: depth") && uniformError == 1) || label.startsWith("cocos2d: ERROR: Failed to link program") || label.startsWith("cocos2d: QuadCommand: resizing index")
                || label.startsWith("Cocos2d-JS v3.") || label.startsWith("JS: <no filename=\"filename\">") || label.startsWith("reload all texture") || label.startsWith("Dirty Uniform and Attributes of GLProgramState") ||
                label.startsWith("Response failed, error buffer") || label.startsWith("if the index doesn") || label.startsWith("touchesBegan") || label.startsWith("touchesEnded") ||
                label.startsWith("OpenGL") || label.startsWith("debug server") || label.startsWith("cocos_audioengine_focus_change") || label.startsWith("cocos2d: SpriteFrameCache:")
                || label.startsWith("touchesMoved") || label.startsWith("cocos2d: unsupported image format!")) {
            // This prefix also asks the script side to stop syncing before the event is dropped.
            if (label.startsWith("Response failed, error buffer")) {
                GameSpecific.sendCallBack("utilObj.stopSyncs", "");
                return;
            }
            return;
        }
        // The first depth-uniform warning passes the filter because uniformError is still 0;
        // setting it here makes the filter drop later ones.
        if (label.startsWith("cocos2d: warning: Uniform not found: depth")) {
            uniformError = 1;
        }
        // Keeps only the text after the first "assets/"; for example
        // "/data/app/assets/src/game.js:12" becomes "src/game.js:12".
        int possAsIndex = label.indexOf("assets/");
        if (possAsIndex != -1) {
            trackedLabel = label.substring(possAsIndex + "assets/".length());
        }
        trackCounter(category, action, trackedLabel, subLabel, gameState, browser, device, browserVersion, referrerUrl);
        // An even version code reports "jsError" and an odd one reports "jsErrorStaging".
        if (PSUtil.getVersionCode() % 2 == 0) {
            Analytics.syncFirebaseEvent("jsError", PSUtil.getBuildVersion() + " " + trackedLabel);
        } else {
            Analytics.syncFirebaseEvent("jsErrorStaging", PSUtil.getBuildVersion() + " " + trackedLabel);
        }
        // A missing or non-numeric variant makes parseInt throw, which is ignored, so the alert
        // appears only when the variant is exactly 1.
        try {
            if (Integer.parseInt(Experiment.getChosenVariant("showJSPopup")) == 1) {
                PSUtil.showAlert("JS Error", trackedLabel);
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Unlike trackCounter, fields are neither null-defaulted nor sanitized. A null category throws
     * at category.equals, and the outer catch logs it.
     */
    public static void trackCounterImmediate(String category, String action, String label, String subLabel, String gameState,
                                             String browser, String device, String browserVersion, String referrerUrl) {
        try {
            String psId = "";
            String tr = category + ":" + action + ":" + label + ":" + subLabel + ":" + gameState + ":" + browser + ":" + device + ":" + browserVersion + ":" + referrerUrl;
            long ts = PSUtil.getCurrentTimestamp();
            String trk = tr + ":" + ts;
            if (Track.trackingMap.get(trk) != null) {
                Log.i("Solitaire", "Not Sending back:" + tr);
                return;
            }
            Track.trackingMap.put(trk, true);
            HashMap<String, String> map = new HashMap<>();
            JSONObject jData = new JSONObject();
            jData.put("c", "track");
            jData.put("a", "sync");
            JSONObject d = new JSONObject();
            String trackingRefId = "";
            // If User.get or the lookup throws, trackingRefId stays empty.
            try {
                user = User.get();
                trackingRefId = user.getTrackingRefId() + "";
                try {
                    psId = user.getPsId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // An event without a ref id is dropped, unless it is "first_launch", which is sent
            // with the placeholder "dummy_refid".
            if (category.equals("first_launch") && trackingRefId.isEmpty()) {
                trackingRefId = "dummy_refid";
            } else if (trackingRefId.isEmpty()) {
                return;
            }
            d.put("tid", "1");
            d.put("gid", "16");
            d.put("cli", "0");
            d.put("or", "1");
            d.put("rid", trackingRefId);
            d.put("gps", psId);
            // The field order differs from trackCounter: the ref id comes first, the version code
            // and timestamp are inserted, browserVersion follows referrerUrl, and ":^" ends the
            // string.
            d.put("tr", trackingRefId + ":" + category + ":" + action + ":" + label + ":" + subLabel + ":" + gameState + ":" + browser + ":" + device + ":" + PSUtil.getVersionCode() + ":" + ts + ":" + referrerUrl + ":" + browserVersion + ":^");
            jData.put("d", d);
            map.put("data", jData.toString());
            // A new Controller is built for every call and gets Track's context, so
            // Track.setContext must have been called.
            trackController = new Controller("https://track.example/tracking/rest");
            Controller.setContext(context);
            trackController.sendHttpRequest("track", "sync", map);
        } catch (Exception e3) {
            Analytics.logException(e3);
        }
    }

    public static void trackCounterNative(String category, String action, String label, String subLabel, String gameState,
                                          String browser, String device, String browserVersion, String referrerUrl) {
        Log.i("Solitaire", "this is force update tracking " + category + " " + action + " " + label + " " + subLabel + " " + gameState + " " + browser + " " + device + " " + browserVersion + " " + referrerUrl);
        // Once the platform is ready, events go through the script bridge; before that, they go
        // straight to the server over HTTP.
        if (GameSpecific.platformInitCompleted()) {
            trackCounter(category, action, label, subLabel, gameState, browser, device, browserVersion, referrerUrl);
        } else {
            trackCounterImmediate(category, action, label, subLabel, gameState, browser, device, browserVersion, referrerUrl);
        }
    }

    public long getLastSync() {
        return this.lastSync;
    }

    public int getNumEntries() {
        return trackingData.size();
    }

    public CopyOnWriteArrayList<JSONObject> getTrackingData() {
        return trackingData;
    }

    /**
     * A failed lookup leaves 0, so the next call tries again.
     */
    public int getVersionCode() {
        if (this.versionCode == 0) {
            try {
                this.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                this.versionCode = 0;
            }
        }
        return this.versionCode;
    }

    /**
     * Only the inner "data" objects are written; trackIds are not stored and are regenerated on
     * the next load. Any exception is logged and gives false.
     */
    public boolean save() {
        try {
            JSONObject jData = new JSONObject();
            Iterator i = trackingData.iterator();
            JSONArray jArr = new JSONArray();
            while (i.hasNext()) {
                jArr.put(((JSONObject) i.next()).getJSONObject("data"));
            }
            jData.put("data", jArr);
            jData.put("lastSync", this.lastSync);
            jData.put("origin", this.origin);
            jData.put("trackingIndex", trackingIndex);
            GameSpecific.saveToLocalStorage("solitaire_native_track.json", jData.toString());
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
            return false;
        }
    }

    /**
     * Delegates with both flags false.
     */
    public void syncTracking() {
        syncPendingTracking(false, false);
    }

    public void syncPendingTracking(boolean isValidAttempt, boolean numEntriesNotFullWait) {
    }
}
