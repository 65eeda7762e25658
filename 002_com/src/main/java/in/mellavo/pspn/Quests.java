package in.mellavo.pspn;

import android.content.Context;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holding quest notification settings and cross-promotion notification data, read from
 * local JSON files.
 */
public class Quests {
    private static Context context;
    private static Quests quests;

    private boolean shouldShowDailyQuestNotif = false;
    private boolean isDailyQuestCompleted = false;
    private long dailyQuestUnlockTime = 0;
    private boolean shouldObeyGlobalNotifCap = true;
    private int xpromoNotifCap = 0;
    private JSONArray xpromoNotifAlarmsInformation = new JSONArray();
    private JSONObject xpromoNotifInformation = new JSONObject();
    private boolean shouldSetXpromoAlarm = false;
    private ArrayList<String> xpromoNotifStrings = new ArrayList<>();
    private ArrayList<Double> xpromoNotifRewards = new ArrayList<>();
    private ArrayList<Integer> xpromoNotifRewardType = new ArrayList<>();


    /****
     * Constructor for Singleton implemantation of the class
     */
    private Quests() {

    }

    /***
     * Method to get the Singleton object of the class.
     *
     * @return Quests object
     */
    public static Quests get() throws Exception {
        // setContext must be called first, or this throws even when the instance already exists.
        if (context == null) {
            throw new Exception("Quest context must be initialized before asking for game object.");
        }

        if (quests == null) {
            quests = new Quests();
        }

        // Reloads from disk on every get, so callers always see the latest saved files.
        quests.load();

        return quests;
    }

    /*****
     * Method to confirm if the context is set
     *
     * @return True if the context is set.
     */
    public static boolean isContextSet() {
        if (context == null) {
            return false;
        }
        else {
            return true;
        }
    }

    /*****
     * Method to laod notification quest file from disk, it will load a default quest file instead if the notication file is not present.
     *
     * @return True if the load is successful
     */
    private boolean load() {
        try {
            // The saved notification file takes priority. When it is missing or empty, the default
            // quests file is used instead.
            String quest = PSPNGameSpecific.loadFromLocalStorage("notif_solitaire_quests.json");

            if (quest == null || quest.equals("")) {
                quest = PSPNGameSpecific.loadFromLocalStorage("solitaire_quests.json");

                // An empty fallback string is not caught here; it fails in the JSONObject
                // constructor and ends up in the catch block.
                if (quest == null) {
                    return false;
                }
            }

            JSONObject obj = new JSONObject(quest);


            // Each field keeps its previous value when the key is absent or null.
            if(!obj.isNull("shouldShowDailyQuestNotif"))
                this.shouldShowDailyQuestNotif = obj.getBoolean("shouldShowDailyQuestNotif");

            if(!obj.isNull("isDailyQuestCompleted"))
                this.isDailyQuestCompleted = obj.getBoolean("isDailyQuestCompleted");

            if(!obj.isNull("dailyQuestUnlockTime"))
                this.dailyQuestUnlockTime = obj.getLong("dailyQuestUnlockTime");

            // Cross-promotion data comes from its own file when present; otherwise it is read from
            // the quests object loaded above.
            quest = PSPNGameSpecific.loadFromLocalStorage("come_back_notif_solitaire_quests.json");
            if(quest!=null && !quest.equals("")){
                JSONObject xpromoNotifObj = new JSONObject(quest);
                this.setUpXpromoNotifInformation(xpromoNotifObj);
            }else{
                this.setUpXpromoNotifInformation(obj);
            }


        } catch (Exception e) {
            PSPNGameSpecific.logException(e);
            Log.i("Solitaire", "No data for quest yet.");
            return false;
        }

        return true;
    }


    /*****
     * Method to save notification file for quest
     */
    public static void saveNotifData(int unlockTime, boolean shouldShowQuestNotif, boolean isQuestComplete) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("shouldShowDailyQuestNotif", shouldShowQuestNotif);
            obj.put("isDailyQuestCompleted", isQuestComplete);
            obj.put("dailyQuestUnlockTime", unlockTime);

            PSPNGameSpecific.saveToLocalStorage("notif_solitaire_quests.json", obj.toString());
        } catch (Exception e) {
            PSPNGameSpecific.logException(e);
        }
    }

    /*****
     * Method to set context for Quests
     *
     * @param ctx The Android context object. Normally getCurrentActivity or getApplicationContext
     */
    public static void setContext(Context ctx) {
        Quests.context = ctx;
    }

    /*****
     * Method to fetch quest unlock time
     *
     * @return Quest unlock time in unix timestamp
     */
    public long getDailyQuestUnlockTime() {
        return this.dailyQuestUnlockTime;
    }

    /*****
     * Method to check if daily quest is completed or not
     *
     * @return True if daily quest is completed
     */
    public boolean getIsDailyQuestCompleted() {
        return this.isDailyQuestCompleted;
    }

    /**
     * Every parse error is swallowed, so fields parsed before the failure are kept and the rest
     * keep their old values. The string, reward and reward-type lists are replaced by the ones
     * read.
     */
    public void setUpXpromoNotifInformation(JSONObject obj){
        try{

            if(!obj.isNull("xpromoNotifs")){
                xpromoNotifInformation = obj.getJSONObject("xpromoNotifs");
                // The key is spelled "xpromoNotfInformation"; the JSON must use exactly that
                // spelling.
                if(!xpromoNotifInformation.isNull("xpromoNotfInformation"))
                    xpromoNotifAlarmsInformation =  xpromoNotifInformation.getJSONArray("xpromoNotfInformation");

                if(!xpromoNotifInformation.isNull("xpromoNotifCap"))
                    xpromoNotifCap = xpromoNotifInformation.getInt("xpromoNotifCap");

                // The JSON key "globalNotifCap" sets the shouldObeyGlobalNotifCap flag, which
                // defaults to true.
                if(!xpromoNotifInformation.isNull("globalNotifCap"))
                    shouldObeyGlobalNotifCap = xpromoNotifInformation.getBoolean("globalNotifCap");

                if(!xpromoNotifInformation.isNull("shouldSetXpromoAlarm"))
                    shouldSetXpromoAlarm = xpromoNotifInformation.getBoolean("shouldSetXpromoAlarm");

                if(!xpromoNotifInformation.isNull("notifString")){
                    JSONArray notifStrings = xpromoNotifInformation.getJSONArray("notifString");
                    xpromoNotifStrings.clear();
                    for(int i=0;i<notifStrings.length();i++){
                        xpromoNotifStrings.add(notifStrings.getString(i));
                    }
                }
                if(!xpromoNotifInformation.isNull("notifRewards")){
                    JSONArray notifRewards = xpromoNotifInformation.getJSONArray("notifRewards");
                    xpromoNotifRewards.clear();
                    for(int i=0;i<notifRewards.length();i++){
                        xpromoNotifRewards.add(notifRewards.getDouble(i));
                    }
                }
                if(!xpromoNotifInformation.isNull("notifRewardType")){
                    JSONArray notifRewardType = xpromoNotifInformation.getJSONArray("notifRewardType");
                    xpromoNotifRewardType.clear();
                    for(int i=0;i<notifRewardType.length();i++){
                        xpromoNotifRewardType.add(notifRewardType.getInt(i));
                    }
                }
            }

        }catch (Exception ex){
            PSPNGameSpecific.logException(ex);
        }

    }

    /**
     * Parsing first means only valid JSON is saved; invalid input is logged and the file is left
     * unchanged.
     */
    public static void saveXpromoNotifData(String data)
    {
        try {
            JSONObject obj = new JSONObject(data);
            PSPNGameSpecific.saveToLocalStorage("come_back_notif_solitaire_quests.json", obj.toString());
        }
        catch (Exception e)
        {
            PSPNGameSpecific.logException(e);
        }
    }

    public boolean getShouldShowDailyQuestNotif()
    {
        return this.shouldShowDailyQuestNotif;
    }

    public boolean getShouldObeyGlobalNotifCap()
    {
        return this.shouldObeyGlobalNotifCap;
    }

    public int getXpromoNotifCap()
    {
        return this.xpromoNotifCap;
    }

    public JSONArray getXpromoNotifAlarmsInformation()
    {
        return this.xpromoNotifAlarmsInformation;
    }

    public boolean isShouldSetXpromoAlarm(){
        return this.shouldSetXpromoAlarm;
    }

    /**
     * An index past the end gives "". A negative index is not range-checked and throws.
     */
    public String getNotifStringForType(int notifType){
        if(notifType < xpromoNotifStrings.size()){
            return xpromoNotifStrings.get(notifType);
        }
        return "";
    }
    /**
     * An index past the end gives 0.
     */
    public double getNotifRewardForType(int notifType){
        if(notifType < xpromoNotifRewards.size()){
            return xpromoNotifRewards.get(notifType);
        }
        return 0;
    }

    /**
     * An index past the end gives 0.
     */
    public int getNotifRewardType(int notifType){
        if(notifType < xpromoNotifRewardType.size()){
            return xpromoNotifRewardType.get(notifType);
        }
        return 0;
    }
}
