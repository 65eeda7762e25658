/*
 * Passes mini-game traffic between native code, Flutter modules and the psMiniGamesObj JS object.
 * Outgoing Flutter messages are JSON objects with a "route" naming the game and an "action", and
 * many of them are parsed from colon-separated strings before FlutterBridge sends them.
 * handleDartCall takes Dart method calls, copies known arguments into a JSONObject and uses the
 * action argument "a" to pick the JS callback. If parsing fails inside a try block, most senders
 * log it and still send whatever keys were already set.
 */
package in.mellavo.common;

import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.mopub.PSMopubBanners;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class PSMiniGames {
    /**
     * Action values for the toaster and LB-lite messages.
     */
    public static final String SHOW_TOASTER = "showToaster";
    public static final String LB_LITE = "lbLite";
    /**
     * Game route names; WORD_SEARCH, BOGGLE and LETTER_RUSH also map to content keys and set the
     * banner position to top.
     */
    public static final String WORD_SEARCH = "WordSearch";
    public static final String LETTER_HUNT = "LetterHunt";
    public static final String BOGGLE = "Boggle";
    public static final String LETTER_RUSH = "LetterRush";
    public static final String ACTION_FETCH_REQUEST = "fetchRequest";
    public static final String ACTION_REFRESH_REQUEST = "refreshRequest";
    /**
     * Route used only by the single init message built in initPSContent.
     */
    public static final String PSCONTENT = "PSContent";
    /**
     * Content keys that getContentNameFromGameName returns for WordSearch, Boggle and LetterRush.
     */
    public static final String ANAGRAM = "anagram";
    public static final String BOGGLE_FOR_CONTENT = "boggle";
    public static final String WORD_SEARCH_FOR_CONTENT = "word_search";

    /**
     * Like the other JS senders below, it calls Util.sendJSCallBack with a fixed psMiniGamesObj
     * function name, and methods with nothing to pass send an empty string.
     */
    public static void initComplete(String routeName){
        Util.sendJSCallBack("psMiniGamesObj.miniGameInitComplete", routeName);
    }

    /**
     * Receives call.method from handleDartCall, so JS gets the Dart method name rather than a
     * route.
     */
    public static void startRewardedVideo(String routeObj){
        Log.i("Solitaire", "PSMiniGames -> control reached on Native side and calling startRewardedVideo");
        Util.sendJSCallBack("psMiniGamesObj.startRewardedVideo",routeObj);
    }

    /**
     * data must not be null, because toString is called on it to produce the JSON text that JS
     * receives.
     */
    public static void closeGame(JSONObject data){
        Log.i("Solitaire", "PSMiniGames -> control reached on Native side and calling closeGame");
        String jsonData = data.toString();
        Util.sendJSCallBack("psMiniGamesObj.closeGame",jsonData );
    }

    public static void handleMiniGamesData(JSONObject data){
        Log.i("Solitaire", "PSMiniGames -> control reached on Native side and calling handleMiniGamesData");
        String jsonData = data.toString();
        // Sending jsonData string to JS
        Util.sendJSCallBack("psMiniGamesObj.handleMiniGamesData",jsonData );
    }

    public static void playInterstitial(){
        Util.sendJSCallBack("psMiniGamesObj.playInterstitial","");
    }

    public static void updatePSContentCheckAndDownloadStatus(){
        Util.sendJSCallBack("psMiniGamesObj.updatePSContentCheckAndDownloadStatus","");
    }

    public static void onPlayAnotherAction(){
        Util.sendJSCallBack("psMiniGamesObj.onPlayAnotherAction","");
    }

    /**
     * Maps a route to its content key: "WordSearch" gives "word_search", "Boggle" gives "boggle"
     * and "LetterRush" gives "anagram". Any other name, including "LetterHunt", comes back
     * unchanged, and a null name makes the string switch throw NullPointerException.
     */
    public static String getContentNameFromGameName(String gameName){
        String contentName = gameName;
        switch (gameName){
            case WORD_SEARCH:
                contentName = WORD_SEARCH_FOR_CONTENT;
                break;

            case BOGGLE:
                contentName = BOGGLE_FOR_CONTENT;
                break;

            case LETTER_RUSH:
                contentName = ANAGRAM;
                break;

            default:
                break;

        }
        return contentName;
    }

    /**
     * Always returns true, even for an action it does not recognize. The call must carry "a",
     * because a null action makes the string switch throw NullPointerException.
     */
    public static boolean handleDartCall(MethodCall call) {
        String action = (String) call.argument("a");
        JSONObject newData = new JSONObject();
        // Copies only the arguments the call carries, so newData can be empty. An exception here
        // is swallowed, and dispatch still runs with the keys copied so far.
        try {
            if (call.hasArgument("eventType")) {
                newData.put("eventType", call.argument("eventType"));
            }
            if (call.hasArgument("ticketsLeft")) {
                newData.put("ticketsLeft", call.argument("ticketsLeft"));
            }
            if (call.hasArgument("score")) {
                newData.put("score", call.argument("score"));
            }
            if (call.hasArgument("wordsSolved")) {
                newData.put("wordsSolved", call.argument("wordsSolved"));
            }
            if (call.hasArgument("longestWordFound")) {
                newData.put("longestWordFound", call.argument("longestWordFound"));
            }
            if (call.hasArgument("invalidWordsCount")) {
                newData.put("invalidWordsCount", call.argument("invalidWordsCount"));
            }
            if (call.hasArgument("objectIndex")) {
                newData.put("objectIndex", call.argument("objectIndex"));
            }
            if (call.hasArgument("objectsRevealedInSceneCount")) {
                newData.put("objectsRevealedInSceneCount", call.argument("objectsRevealedInSceneCount"));
            }
            if (call.hasArgument("objectsRevealedInStageCount")) {
                newData.put("objectsRevealedInStageCount", call.argument("objectsRevealedInStageCount"));
            }
        } catch (Exception e){}
            switch (action) {
                case "handleMiniGamesData":
                    PSMiniGames.handleMiniGamesData(newData);
                    break;
                case "initComplete":
                    PSMiniGames.initComplete((String) call.argument("gameName"));
                    break;
                case "objectRevealed":
                    // The letter-hunt events go through GameSpecific.sendCallBack, while the other
                    // actions go through Util.sendJSCallBack.
                    GameSpecific.sendCallBack("psMiniGamesObj.letterHuntObjectRevealed",newData.toString());
                    break;
                case "assetsDownloaded":
                    GameSpecific.sendCallBack("psMiniGamesObj.letterHuntAssetsDownloaded",newData.toString());
                    break;
                case "startRewardedVideo":
                    PSMiniGames.startRewardedVideo(call.method);
                    break;
                case "onPlayAnotherAction":
                    PSMiniGames.onPlayAnotherAction();
                    break;
                case "playInterstitial":
                    PSMiniGames.playInterstitial();
                    break;
                case "updatePSContentCheckAndDownloadStatus":
                    PSMiniGames.updatePSContentCheckAndDownloadStatus();
                    break;
                case "closeGame":
                    PSMiniGames.closeGame(newData);
                    break;
                case "respHandler":
                    // The "resp" argument has its backslashes doubled in respHandler before it
                    // reaches JS.
                    PSMiniGames.respHandler((String) call.argument("resp"));
                    break;
                default:
                    break;
            }
        return true;
    }

    /**
     * Forwards the string unchanged, with no route or action added.
     */
    public static void passMinigamesDataToFlutter(String data, boolean shouldRemoveAllPreviousViews){
        FlutterBridge.sendDataToFlutterModule(data,shouldRemoveAllPreviousViews);
    }

    /**
     * gameList is colon-separated, and all the games go into one init message, each mapped key set
     * to 1. For example, "WordSearch:LetterRush" sends
     * {"route":"PSContent","action":"init","word_search":1,"anagram":1}; a name given twice sets
     * the same key twice.
     */
    public static void initPSContent(String gameList){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side initPSContent");
        String[] listOfGames = gameList.split(":");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", PSCONTENT);
            jsonObject.put("action", "init");
            for(int i=0; i<listOfGames.length; i++) {
                String gameNameForContent = getContentNameFromGameName(listOfGames[i]);
                jsonObject.put(gameNameForContent, 1);
            }
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling initPSContent catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }
    /**
     * Unlike the other senders, the send is inside the try block, so a JSON failure sends nothing.
     */
    public static void initLetterHunt(String config){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", LETTER_HUNT);
            jsonObject.put("action", "init");
            jsonObject.put("config", config);
            Log.d("Solitaire", "initLetterHunt init call ");
            FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
        } catch (Exception e){

        }
    }

    /**
     * Unlike initPSContent, this sends one init message per colon-separated name, each routed to
     * that game; "Boggle:LetterHunt" sends two messages.
     */
    public static void initMiniGames(String gameList){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling initMiniGames");
        String[] listOfGames = gameList.split(":");
        for(int i=0; i<listOfGames.length; i++) {
            String gameName = listOfGames[i];
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("route", gameName);
                jsonObject.put("action", "init");
            }catch (Exception e){
                Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling initMiniGames catch");
            }
            FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
        }
    }

    public static void updatePlayAnotherStatus(String gameName, String data){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling updatePlayAnotherStatus");
        JSONObject jsonObject = new JSONObject();
        String[] dataArray = data.split(":");
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", "updatePlayAnotherStatus");
            // Only the first colon field is read. Boolean.parseBoolean gives true only for "true"
            // in any letter case, so a value such as "1" gives false.
            jsonObject.put("enablePlayAnother", Boolean.parseBoolean(dataArray[0]));
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling updatePlayAnotherStatus catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    public static void onRewardVideoComplete(String gameName){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling onRewardVideoComplete");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", "onreward_complete");
        } catch (
                Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling sendIconForOutro catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    /**
     * info is "route:icon:coins"; for example, "Boggle:3:250" sends icon 3 and curCoins 250. A
     * missing field or a non-integer value stops the filling at that key, and the partial message
     * is still sent.
     */
    public static void sendIconForOutro(String info){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling sendIconForOutro " + info);
        String[] infoArray = info.split(":");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", infoArray[0]);
            jsonObject.put("action", "update_data");
            jsonObject.put("icon", Integer.parseInt(infoArray[1]));
            jsonObject.put("curCoins", Integer.parseInt(infoArray[2]));
        } catch (
        Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling sendIconForOutro catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    public static void playGame(String gameName, String info){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling playGame " + gameName + info);
        JSONObject jsonObject = new JSONObject();
        String[] infoArray = info.split(":");
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", "open");
            // LetterHunt receives the whole info string. Other games expect
            // "tickets:endTimeStamp:eventId:theme", where the first two fields must parse as int,
            // so a timestamp above Integer.MAX_VALUE fails and the later keys are left out.
            if (gameName.equals(LETTER_HUNT)){
                jsonObject.put("info", info);
            } else {
                jsonObject.put("currentTickets", Integer.parseInt(infoArray[0]));
                jsonObject.put("endTimeStamp", Integer.parseInt(infoArray[1]));
                jsonObject.put("miniEventID", infoArray[2]);
                jsonObject.put("puzzleTheme", infoArray[3]);
            }
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling playGame catch");
        }
        // The banner flag is read and the banner position is set before the message goes out
        // through FlutterBridge's four-argument form.
        boolean shouldShowFlutterBanner = PSMopubBanners.getShouldShowFlutterBanner();
        setFlutterBannerPosition(gameName);
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), true, false, shouldShowFlutterBanner);
    }

    /**
     * WordSearch, Boggle and LetterRush give true; every other name gives false.
     */
    public static void setFlutterBannerPosition(String gameName) {
        boolean setPositionTop = false;
        switch (gameName){
            case WORD_SEARCH:
            case BOGGLE:
            case LETTER_RUSH:
                setPositionTop = true;
                break;
            default:
                setPositionTop = false;
                break;
        }
        FlutterBridge.setFlutterBannerPositionTop(setPositionTop);
    }

    public static void configData(String gameName, String data){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling configData " + data);
        JSONObject jsonObject = new JSONObject();
        String[] param = data.split(":");
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", "config");
            // LetterHunt gets the raw string as its config. Other games expect five colon fields;
            // for example, "t-2:Weekly:100:3600:5" gives ticketsRequiredToPlay 2, tournamentName
            // "Weekly", coinsRequiredToPlay 100, eventTime 3600 and ftuePlayDelay 5.
            if (gameName.equals(LETTER_HUNT)){
                jsonObject.put("config", data);
            } else {
                jsonObject.put("ticketsRequiredToPlay", getRequiredTicketCount(param[0]));
                jsonObject.put("tournamentName", param[1]);
                jsonObject.put("coinsRequiredToPlay", Integer.parseInt(param[2]));
                jsonObject.put("eventTime", Integer.parseInt(param[3]));
                jsonObject.put("ftuePlayDelay", Integer.parseInt(param[4]));
            }
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling configData catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    /**
     * This method and checkAndShowLBLiteOnFlutter below wrap info unchanged under "data" and
     * differ only in the action value.
     */
    public static void showTicketGrantToasterOnFlutter(String gameName, String info){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and showTicketGrantToasterOnFlutter" + info);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", PSMiniGames.SHOW_TOASTER);
            jsonObject.put("data", info);
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling showTicketGrantToasterOnFlutter catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    public static void checkAndShowLBLiteOnFlutter(String gameName, String info){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and checkAndShowLBLiteOnFlutter" + info);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", PSMiniGames.LB_LITE);
            jsonObject.put("data", info);
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling checkAndShowLBLiteOnFlutter catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    /**
     * Doubles every backslash, so a\b becomes a\\b; the log line shows the escaped form, and
     * exceptions from the callback are logged.
     */
    public static void respHandler(String data){
        data = data.replace("\\" , "\\\\");
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling respHandler " + data);
        try {
            Util.sendJSCallBack("psMiniGamesObj.respHandler", data);
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling respHandler catch " + e.toString());
        }
    }

    /**
     * Returns the int after the first hyphen, so "t-2" gives 2 and "a-3-b" gives 3. Input with no
     * hyphen throws ArrayIndexOutOfBoundsException, which configData catches.
     */
    public static int getRequiredTicketCount(String data) {
        String requiredCount = data.split("-")[1];
        return Integer.parseInt(requiredCount);
    }

    /**
     * Fetch and refresh requests always use the LetterRush route whatever game made them, and the
     * refresh variant adds the endpoint next to the data.
     */
    public static void sendRequestDataToFlutterForFetch(String data){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and sendRequestDataToFlutterForFetch" + data);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", LETTER_RUSH);
            jsonObject.put("action", ACTION_FETCH_REQUEST);
            jsonObject.put("data", data);
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling sendRequestDataToFlutterForFetch catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);

    }

    public static void sendRequestDataToFlutterForRefresh(String data, String refreshEndPoint){
        Log.d("Solitaire", "PSMiniGames -> control reached on Native side and sendRequestDataToFlutterForRefresh" + data);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", LETTER_RUSH);
            jsonObject.put("action", ACTION_REFRESH_REQUEST);
            jsonObject.put("data", data);
            jsonObject.put("refreshEndPoint", refreshEndPoint);
        }catch (Exception e){
            Log.d("Solitaire", "PSMiniGames -> control reached on Native side and calling sendRequestDataToFlutterForRefresh catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }
}
