/*
 * Holds one shared player profile read from "solitaire_user.json". get requires setContext,
 * creates the instance once and rereads the file on every call. The id getters reload when their
 * value is empty. getBaseMap flattens the profile and the Facebook access token into a string map.
 * The remaining methods pass privacy and profile changes to the script side through
 * GameSpecific.sendCallBack, or to the Flutter module.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;

import org.json.JSONObject;

public class User {
    private static Context context;
    private static User user;
    /**
     * Set to true by load when storage returns null; nothing here resets it.
     */
    public static boolean isFirstLaunch;
    private String chosenEmail;
    private String chosenName;
    private String created;
    private String curDevice;
    private String deviceHash;
    private String deviceId;
    private String email;
    private String fbid;
    private String gameUserInfoHash;
    private String xpromoHash;
    private String gender;
    private String infoHash;
    private String isPayer;
    private String name;
    private String refId;
    private String syncId;
    private String trackingRefId;
    private String gpsid;
    private String xpromoId;

    /**
     * Every field starts as an empty string except isPayer, which starts as "0", so getters return
     * non-null values before any load.
     */
    private User() {
        this.refId = "";
        this.syncId = "";
        this.trackingRefId = "";
        this.gpsid = "";
        this.xpromoId = "";
        this.name = "";
        this.email = "";
        this.gender = "";
        this.fbid = "";
        this.isPayer = "0";
        this.curDevice = "";
        this.deviceId = "";
        this.deviceHash = "";
        this.infoHash = "";
        this.gameUserInfoHash = "";
        this.xpromoHash = "";
        this.created = "";
        this.chosenName = "";
        this.chosenEmail = "";
    }

    /**
     * load runs on every call, and its failure is ignored, so the caller gets whatever values were
     * last loaded or the defaults.
     */
    public static User get() throws Exception {
        if (context == null) {
            throw new Exception("User context must be initialized before asking for user object.");
        } else if (user == null) {
            user = new User();
        }
        user.load();
        return user;
    }

    /**
     * Reads the static user directly, so User.get must already have created it. The "refId" key
     * carries getPsId, which is the refId field.
     */
    public static HashMap<String, String> getBaseMap() {
        HashMap<String, String> map = new HashMap();
        String fbAccessToken = FacebookWrapper.getAccessToken();
        map.put("refId", user.getPsId());
        map.put("syncId", user.getSyncId());
        map.put("xpromoId", user.getXpromoId());
        map.put("trackingRefId", user.getTrackingRefId());
        map.put("name", user.getName());
        map.put("email", user.getEmail());
        map.put("gender", user.getGender());
        map.put("fbid", user.getFbid());
        map.put("fbAccessToken", fbAccessToken);
        map.put("curDevice", user.getCurDevice());
        map.put("deviceId", user.getDeviceId());
        map.put("infoHash", user.getInfoHash());
        map.put("deviceHash", user.getDeviceHash());
        map.put("gi", user.getGameUserInfoHash());
        map.put("xh", user.getXpromoHash());
        map.put("createdAt", user.getCreated());
        return map;
    }

    /**
     * getRefId returns the syncId field; for example, syncId "abc" and productId 5 give "abc_5_"
     * followed by the timestamp, with "unknown" in place of "abc" when no user exists.
     */
    public static String getPurchaseToken(int productId) {
        String ref = "unknown";
        if (user != null) {
            ref = user.getRefId();
        }
        return ref + "_" + productId + "_" + PSUtil.getCurrentTimestamp();
    }

    /**
     * The keys refId, name, email, gender, fbid, curDevice, deviceHash, infoHash and created are
     * required, and a missing one throws into the catch and returns false. Fields assigned before
     * the failure keep their new values, and Analytics.setUserId runs only when every step
     * succeeds.
     */
    private boolean load() {
        try {
            String data = GameSpecific.loadFromLocalStorage("solitaire_user.json");
            // A missing file marks first launch; parsing the null data then fails and ends in the
            // catch.
            if (data == null) {
                isFirstLaunch = true;
            }
            JSONObject jData = new JSONObject(data);
            this.refId = jData.getString("refId");
            this.name = jData.getString("name");
            this.email = jData.getString("email");
            this.gender = jData.getString("gender");
            this.fbid = jData.getString("fbid");
            this.curDevice = jData.getString("curDevice");
            if (jData.has("deviceId")) {
                this.deviceId = jData.getString("deviceId");
            }
            this.deviceHash = jData.getString("deviceHash");
            this.infoHash = jData.getString("infoHash");
            this.created = jData.getString("created");
            if (jData.has("gi")) {
                this.gameUserInfoHash = jData.getString("gi");
            }
            if (jData.has("xh")) {
                this.xpromoHash = jData.getString("xh");
            }
            // trackingRefId must be settled before the gpsid fallback below, which copies it;
            // syncId and xpromoId fall back to refId instead.
            if (jData.has("trackingRefId")) {
                this.trackingRefId = jData.getString("trackingRefId");
            } else {
                this.trackingRefId = this.refId;
            }
            if (jData.has("chosenName")) {
                this.chosenName = jData.getString("chosenName");
            }
            if (jData.has("chosenEmail")) {
                this.chosenEmail = jData.getString("chosenEmail");
            }
            if (jData.has("isPayer")) {
                this.isPayer = jData.getString("isPayer");
            }
            if (jData.has("syncId")) {
                this.syncId = jData.getString("syncId");
            } else {
                this.syncId = this.refId;
            }
            if (jData.has("xpromoId")) {
                this.xpromoId = jData.getString("xpromoId");
            } else {
                this.xpromoId = this.refId;
            }
            if (jData.has("gpsid")) {
                this.gpsid = jData.getString("gpsid");
            } else {
                this.gpsid = this.trackingRefId;
            }
            Analytics.setUserId(this.trackingRefId, this.refId);
            return true;
        } catch (Exception e) {
            Log.i("Solitaire", "No data for user yet.");
            return false;
        }
    }

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Builds a "privacy" route payload for the Flutter module; a failing put is ignored, so a
     * partly filled object is still sent.
     */
    public static void showPrivacy(String theme, String r, String tr, String country, String so, String pr) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("route", "privacy");
            jObj.put("theme", theme);
            jObj.put("r", r);
            jObj.put("tr", tr);
            jObj.put("g", "16");
            jObj.put("c", "0");
            jObj.put("cc", country);
            jObj.put("su", so);
            jObj.put("law",  pr);

        } catch (Exception e) {

        }
        FlutterBridge.sendDataToFlutterModule(jObj.toString(),true,true);
    }

    /**
     * Sends an empty JSON object as the payload.
     */
    public void acceptPrivacyPolicy() {
        GameSpecific.sendCallBack("userObj.acceptPrivacyPolicy", new JSONObject().toString());
    }

    public String getChosenEmail() {
        return this.chosenEmail;
    }

    public String getChosenName() {
        return this.chosenName;
    }

    public String getCreated() {
        return this.created;
    }

    public String getCurDevice() {
        return this.curDevice;
    }

    public String getDeviceHash() {
        return this.deviceHash;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFbid() {
        return this.fbid;
    }

    public String getGameUserInfoHash() {
        return this.gameUserInfoHash;
    }

    public String getGender() {
        return this.gender;
    }

    public String getInfoHash() {
        return this.infoHash;
    }

    public String getIsPayer() {
        return this.isPayer;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns refId, reloading from storage first when it is empty.
     */
    public String getPsId() {
        if (this.refId == null || this.refId == "") {
            load();
        }
        return this.refId;
    }

    /**
     * Returns syncId, not refId, the same value as getSyncId.
     */
    public String getRefId() {
        if (this.syncId == null || this.syncId == "") {
            load();
        }
        return this.syncId;
    }

    public String getSyncId() {
        if (this.syncId == null || this.syncId == "") {
            load();
        }
        return this.syncId;
    }

    public String getTrackingRefId() {
        if (this.trackingRefId == null || this.trackingRefId == "") {
            load();
        }
        return this.trackingRefId;
    }

    public String getXpromoHash() {
        return this.xpromoHash;
    }

    public String getXpromoId() {
        if (this.xpromoId == null || this.xpromoId == "") {
            load();
        }
        return this.xpromoId;
    }

    /**
     * The bounds are forwarded as given under "cmin" and "cmax", with no range check.
     */
    public void updateAgeRange(String min, String max) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("cmin", min);
            jData.put("cmax", max);
        } catch (Exception e) {
        }
        GameSpecific.sendCallBack("userObj.updateAgeRange", jData.toString());
    }

    public void updateChosenCountry(String country) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("cc", country);
        } catch (Exception e) {
        }
        GameSpecific.sendCallBack("userObj.updateChosenCountry", jData.toString());
    }

    /**
     * Updates only the in-memory chosen fields before notifying the script side; nothing here
     * writes them to the user file.
     */
    public void updateNameEmail(String newName, String newEmail) {
        this.chosenName = newName;
        this.chosenEmail = newEmail;
        JSONObject jData = new JSONObject();
        try {
            jData.put("cn", this.chosenName);
            jData.put("ce", this.chosenEmail);
        } catch (Exception e) {
        }
        GameSpecific.sendCallBack("userObj.updateNameEmail", jData.toString());
    }
}
