/*
 * Connects the game to the Facebook SDK for login, game requests, photo/video/link sharing and
 * Graph API calls, and reports each outcome as a JSON string passed to GameSpecific.sendCallBack
 * under a single callback name. One lazily built instance, created by get(), sets up the SDK and
 * registers cancel, error and success handlers for the game request dialog, the share dialog and
 * the login manager on one static CallbackManager. setActivity must run first, because
 * construction, login and the Graph response handler all use the static activity. Login takes two
 * steps: a successful login stores the LoginResult and requests /me, and the login payload is sent
 * only when that /me response arrives. Other Graph responses are tagged with their api id and
 * written to a local file, and the callback carries the file name instead of the data.
 */
package in.mellavo.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import in.mellavo.GameSpecific;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
    static final String TAG = "Solitaire/FB";

    /**
     * Key names and type values used in the callback payloads; several callbacks below write the
     * same strings as literals instead of using these constants, so a rename has to change both.
     */
    public static final String TYPE_APP_REQUEST = "appRequest";
    public static final String TYPE_LINK_SHARE = "linkShare";
    public static final String TYPE_LOGIN = "login";
    public static final String GRANTED_PERMISSIONS = "permissions";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String TYPE_LOGOUT = "logout";
    public static final String KEY_REQ_ID = "request";
    public static final String KEY_TO = "to";
    public static final String KEY_ERROR = "error";
    public static final String KEY_POST_ID = "postId";
    public static final String SUCCESS = "success";
    public static final String API_ID = "apiId";
    /**
     * Written into the "request" field of app request cancel and error payloads, where a success
     * payload holds the real request id.
     */
    public static final int FBERROR = -2;
    public static final String TYPE = "type";
    public static final String TYPE_API = "api";

    /**
     * login checks for this text anywhere in its permission string to decide between publish and
     * read permissions.
     */
    static final String PUBLISH_ACTIONS = "publish_actions";

    /**
     * Every payload from this class goes out under this one name, so the receiver tells results
     * apart by the "type" field and, for Graph calls, by "apiId".
     */
    private static final String CALLBACK_FUNCTION = "fbWrapperObj.jsbCallBack";
    /**
     * Graph call ids passed to onApi; each id is echoed back as apiId, picks the branch in the
     * response switch, and names the result file, e.g. REQ_FRIENDS gives friendsData1.json.
     */
    private static final int REQ_FRIENDS = 1;
    private static final int REQ_INVITABLE_FRIENDS = 2;
    private static final int REQ_ALL_OPEN = 3;
    private static final int REQ_DELETE_OPEN = 4;
    private static final int REQ_PHOTO_UPLOAD = 5;
    private static final int REQ_LEVELUP_COGS = 6;
    private static final int REQ_SPINNER_COGS = 7;
    private static final int USER_INFO = 8;

    /**
     * The numbers 0, 1 and 2 become the "success" field of appRequest and linkShare payloads;
     * sendLoginCallBack does not use them and writes 0 or -1 instead.
     */
    enum LOGIN_RESULT {
        SUCCESS(0), CANCEL(1), ERROR(2);

        private int value;

        LOGIN_RESULT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The dialogs belong to the single instance, while the callback manager is static, so
     * getCallbackManager works without calling get().
     */
    private ShareDialog shareDialog;
    private static CallbackManager callbackManager;
    public LoginManager loginManager;
    public GameRequestDialog grd;

    /**
     * Read by the constructor, by login, and by onApi to move Graph responses onto the UI thread;
     * it is set only through setActivity.
     */
    private static Activity activity;
    /**
     * Set when a login succeeds and read later, when the /me response arrives, to fill the login
     * payload; nothing in this class clears it, so logout leaves the last result in place.
     */
    private static LoginResult loginResult;

    /**
     * Singleton created by get(); the static entry points call get() and then use this field
     * directly.
     */
    static FacebookWrapper fbWrapperObj = null;

    /**
     * Private, so the only way to get an instance is get(), which has already checked that the
     * activity is set.
     */
    private FacebookWrapper() {
        initFbSDK();
    }

    public GameRequestDialog getGrd() {
        return this.grd;
    }

    /**
     * Builds all SDK objects in one try block; if any step throws, the exception is logged and the
     * fields after that step stay unset, so later shows or logins on them fail.
     */
    public void initFbSDK() {

        try {
            Log.i("Solitaire",
                    "Setting activity in FB sdk:" + FacebookWrapper.activity);

            setActivity(FacebookWrapper.activity);
            // Runs before the dialogs and the login manager are built, so the SDK is initialized
            // before they use it.
            FacebookSdk.sdkInitialize(FacebookWrapper.activity);

            // A new manager is made here and shared by all three registrations below; the SDK
            // delivers every dialog and login result through it.
            callbackManager = CallbackManager.Factory.create();
            grd = new GameRequestDialog(activity);
            grd.registerCallback(callbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {

                        @Override
                        public void onCancel() {
                            Log.e("Solitaire", "error cancel");
                            JSONObject s = new JSONObject();
                            try {

                                // A cancelled request sends
                                // {"type":"appRequest","request":-2,"success":1}.
                                s.put("type", "appRequest");
                                s.put("request", FacebookWrapper.FBERROR);
                                s.put("success",
                                        FacebookWrapper.LOGIN_RESULT.CANCEL
                                                .getValue());
                            } catch (JSONException e) {
                                Analytics.logException(e);
                            }
                            GameSpecific.sendCallBack(
                                    FacebookWrapper.CALLBACK_FUNCTION,
                                    s.toString());
                        }

                        @Override
                        public void onError(FacebookException error) {
                            JSONObject s = new JSONObject();
                            try {

                                // An error sends the same shape with success 2 and, when present,
                                // the error text.
                                s.put("type", "appRequest");
                                s.put("request", FacebookWrapper.FBERROR);
                                s.put("success",
                                        FacebookWrapper.LOGIN_RESULT.ERROR
                                                .getValue());
                                // The message may be null, and put with a null value removes the key
                                // rather than storing it.
                                s.put("error",
                                        error
                                                .getLocalizedMessage());
                            } catch (JSONException e) {
                                Analytics.logException(e);
                            }
                            GameSpecific.sendCallBack(
                                    FacebookWrapper.CALLBACK_FUNCTION,
                                    s.toString());
                        }

                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            JSONObject s = new JSONObject();
                            boolean noFriendsSelected = false;

                            try {
                                String requestId = result.getRequestId();
                                // With no request id the dialog produced no request, so no payload
                                // and no message are sent.
                                if (requestId == null) {
                                    return;
                                }
                                Log.i("Solitaire/GRD", ""
                                        + result.getRequestRecipients());
                                Log.i("Solitaire/GRD", "" + requestId);

                                // A sent request reports success 0 along with its id, and "to" is
                                // added below only when there are recipients.
                                s.put("type", "appRequest");
                                s.put("request", requestId);
                                s.put("success",
                                        FacebookWrapper.LOGIN_RESULT.SUCCESS
                                                .getValue());

                                List<String> requests = result
                                        .getRequestRecipients();
                                StringBuilder sb = new StringBuilder();
                                for (String n : requests) {
                                    sb.append(n);
                                    sb.append(",");
                                }
                                String allIds = sb.toString();
                                // The joined ids end in a trailing comma, so a length of 0 means
                                // no recipients; with one id "123," the substring drops the last
                                // char to give "123". Analytics gets the number of recipients.
                                int len = allIds.length();
                                if (len > 0) {
                                    s.put("to", allIds.substring(0, len - 1));
                                    Analytics.invite("request", "any",
                                            requests.size());
                                }
                                else {
                                    noFriendsSelected = true;
                                }
                            }

                            catch (JSONException e) {
                                Analytics.logException(e);
                            }

                            // When nobody was picked the player sees a message and the caller gets
                            // no payload, so a waiting caller is not notified.
                            if (!noFriendsSelected) {
                                GameSpecific.sendCallBack(
                                        FacebookWrapper.CALLBACK_FUNCTION,
                                        s.toString());
                            }
                            else {
                                PSUtil.showMessage("You have not selected any friends. Please select a friend to continue.");
                            }
                        }
                    });

            // Shows share content built by sharePhotoOnFb, shareVideo and shareLink; each of the
            // three handlers sends a linkShare payload.
            shareDialog = new ShareDialog(activity);

            shareDialog.registerCallback(callbackManager,
                    new FacebookCallback<Sharer.Result>() {

                        @Override
                        public void onCancel() {
                            Log.d(TAG, "share link cancel");
                            JSONObject s = new JSONObject();
                            try {
                                s.put("type", "linkShare");
                                // Cancel sends success 1 with no post id.
                                s.put("success",
                                        FacebookWrapper.LOGIN_RESULT.CANCEL
                                                .getValue());
                            } catch (Exception e) {
                                Analytics.logException(e);
                            }
                            GameSpecific.sendCallBack(
                                    FacebookWrapper.CALLBACK_FUNCTION,
                                    s.toString());
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.d(TAG, "share link error");
                            JSONObject s = new JSONObject();

                            try {
                                s.put("type", "linkShare");
                                s.put("error",
                                        error
                                                .getLocalizedMessage());
                                s.put("success",
                                        FacebookWrapper.LOGIN_RESULT.ERROR
                                                .getValue());
                            } catch (Exception e) {
                                Analytics.logException(e);
                            }
                            GameSpecific.sendCallBack(
                                    FacebookWrapper.CALLBACK_FUNCTION,
                                    s.toString());
                        }

                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Log.d(TAG, "share link success");
                            JSONObject s = new JSONObject();
                            try {
                                s.put("type", "linkShare");
                                // The post id can be absent, in which case put drops the key and
                                // the payload carries only type and success.
                                s.put("postId", result.getPostId());
                                s.put("success",
                                        FacebookWrapper.LOGIN_RESULT.SUCCESS
                                                .getValue());
                            } catch (Exception e) {
                                Analytics.logException(e);
                            }
                            // The message is shown before the callback is sent, and only on
                            // success.
                            PSUtil.showMessage("Post Shared Successfully!");
                            GameSpecific.sendCallBack(
                                    FacebookWrapper.CALLBACK_FUNCTION,
                                    s.toString());

                        }
                    });

            loginManager = LoginManager.getInstance();

            // Cancel and error report straight away with no user data; success does not report yet
            // but waits for the /me lookup.
            loginManager.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {

                        @Override
                        public void onCancel() {
                            Log.d(TAG, "login cancel");
                            FacebookWrapper.sendLoginCallBack(
                                    FacebookWrapper.LOGIN_RESULT.CANCEL, null);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.d(TAG, "login error");
                            FacebookWrapper.sendLoginCallBack(
                                    FacebookWrapper.LOGIN_RESULT.ERROR, null);
                        }

                        @Override
                        public void onSuccess(LoginResult result) {
                            Log.d(TAG, "login success");

                            // Saved before the Graph request so sendLoginCallBack can read the
                            // token and granted permissions when the /me response arrives.
                            loginResult = result;
                            FacebookWrapper.getUserInformation();
                        }
                    });

        }

        catch (Exception ex) {
            Analytics.logException(ex);
        }
    }

    /**
     * Must be called before get() or any static entry point that uses the instance; get() returns
     * null while this is unset.
     */
    public static void setActivity(Activity activity) {
        FacebookWrapper.activity = activity;
    }

    /**
     * Returns the token only if one exists and has not expired; otherwise it returns "". For an
     * expired token it starts an asynchronous refresh that only logs the result, so the caller
     * still gets "" and has to ask again after the refresh.
     */
    public static String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String res = "";

        if (isFacebookLoggedIn()) {
            if (!accessToken.isExpired()) {
                res = accessToken.getToken();
            }
            else {
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken s) {
                        Log.d("Solitaire", "access token refreshed");
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        Log.d("Solitaire", "access token failed to refresh");
                    }
                });
            }
        }
        Log.d(TAG, "returning access token, empty = " + res.isEmpty());
        return res;
    }

    /**
     * Creates the instance on first use only; without an activity it logs and returns null and
     * creates nothing, which leaves fbWrapperObj null for callers that ignore the return value.
     */
    public static FacebookWrapper get() {
        if (activity == null) {
            Log.e("Solitaire", "Please set activity b4 init");
            return null;
        }

        if (fbWrapperObj == null) {
            fbWrapperObj = new FacebookWrapper();
        }
        return fbWrapperObj;
    }

    /**
     * With no current token the call throws, the exception is logged, and "" is returned.
     */
    public static String getUserID() {
        String uid;
        try {
            uid = AccessToken.getCurrentAccessToken().getUserId();
        } catch (Exception ex) {
            Analytics.logException(ex);
            uid = "";
        }
        return uid;
    }

    /**
     * Second step of login: asks /me for the profile fields that sendLoginCallBack copies into the
     * login payload.
     */
    public static void getUserInformation() {
        JSONObject json = new JSONObject();

        try {
            json.put("fields", "id,name,email,gender,token_for_business");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String params = json.toString();

        // USER_INFO makes onApi send a login callback instead of saving a file.
        FacebookWrapper.onApi("/me", "GET", params, USER_INFO);
    }

    /**
     * Reads optional "message", "to" and "title" keys from the JSON text and shows the game
     * request dialog; the result comes later through the dialog's registered handlers.
     */
    public static void appRequests(String jsonStr) {
        FacebookWrapper.get();
        try {
            JSONObject json = new JSONObject(jsonStr);

            GameRequestContent.Builder input = new GameRequestContent.Builder();
            Analytics.sendReport("Sending FB Game Requests");

            if (json.has("message")) {
                String msg = json.getString("message");
                input.setMessage(msg);
            }

            // "to" is a single comma-separated string of ids passed to the builder as is.
            if (json.has("to")) {
                String friends = json.getString("to");
                input.setTo(friends);
                // Counts ids by splitting on commas, e.g. "11,22,33" logs 3.
                Log.d("Solitaire", "to = " + friends.split(",").length + ","
                        + friends);
            }

            if (json.has("title")) {
                String title = json.getString("title");
                input.setTitle(title);
            }

            fbWrapperObj.grd.show(input.build());
        }

        catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(ex) so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }

    /**
     * Shares a video and a photo together from fixed file names in the app files directory; the
     * outcome is reported through the share dialog handlers, and failures while building or
     * showing are logged and shown as a generic message.
     */
    public static void shareVideo() {
        FacebookWrapper.get();
        try {
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(
                    Uri.fromFile(new File(PSUtil.getFilesDirPath()
                            + "/share_video.mp4"))).build();

            // decodeFile returns null when the file is missing or cannot be decoded, so the photo
            // file must already be written before this call.
            Bitmap bitmap = BitmapFactory.decodeFile(PSUtil.getFilesDirPath()
                    + "/share_photo.png");
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap)
                    .build();

            ShareMediaContent content = new ShareMediaContent.Builder()
                    .addMedium(photo).addMedium(video).build();
            fbWrapperObj.shareDialog.show(content);
        } catch (Exception ex) {
            Analytics.logException(ex);
            Log.i("Solitaire", "Video sharing failed");
            PSUtil.showMessage("Unable to complete action. Please try again in some time.");
        }
    }

    /**
     * Shares only share_photo.png from the app files directory, with the same error handling as
     * shareVideo.
     */
    public static void sharePhotoOnFb() {
        FacebookWrapper.get();
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(PSUtil.getFilesDirPath()
                    + "/share_photo.png");
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap)
                    .build();

            ShareMediaContent content = new ShareMediaContent.Builder()
                    .addMedium(photo).build();

            fbWrapperObj.shareDialog.show(content);
        } catch (Exception ex) {
            Analytics.logException(ex);
            Log.i("Solitaire", "Video sharing failed");
            PSUtil.showMessage("Unable to complete action. Please try again in some time.");
        }
    }

    /**
     * Exposes the static manager that all dialog and login callbacks were registered on; it stays
     * null until the first get().
     */
    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Takes a comma-separated permission list and starts the SDK login; the result reaches the
     * callbacks registered in initFbSDK.
     */
    public static void login(String permissions) {
        Log.d("Solitaire/FB", "login attempt");

        FacebookWrapper.get();

        Analytics.sendReport("Attempting FB Login");
        // Entries are not trimmed, so "email, public_profile" passes " public_profile" with a
        // leading space.
        String[] perms = permissions.split(",");
        // One publish permission switches the whole list to a publish login, e.g.
        // "email,publish_actions" requests both as publish permissions.
        if (permissions.contains(PUBLISH_ACTIONS)) {
            fbWrapperObj.loginManager.logInWithPublishPermissions(activity,
                    Arrays.asList(perms));
        }
        else {
            fbWrapperObj.loginManager.logInWithReadPermissions(activity,
                    Arrays.asList(perms));
        }

    }

    /**
     * isFacebookLoggedIn is true when an access token is present, even if it
     * has expired. else it is false.
     */
    public static boolean isFacebookLoggedIn() {
        // Stays false if reading the token throws, so a failure counts as logged out.
        boolean res = false;
        try {
            res = AccessToken.getCurrentAccessToken() != null;
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return res;
    }

    /**
     * Logs out through the SDK without sending a payload, and errors are only logged.
     */
    public static void logout() {
        FacebookWrapper.get();
        try {

            FacebookWrapper.fbWrapperObj.loginManager.logOut();
        }

        catch (Exception ex) {
            Log.e("Solitaire", "Logging out had exception");
            ex.printStackTrace();
            Analytics.logException(ex);

        }
    }

    /**
     * When the dialog cannot show link content nothing happens and no payload is sent.
     */
    public static void shareLink(String url) {
        FacebookWrapper.get();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url)).build();

            Analytics.sendReport("FB Share");
            fbWrapperObj.shareDialog.show(linkContent);
        }
    }

    /**
     * Builds the login payload; "success" is 0 only when the result is SUCCESS and a stored
     * LoginResult exists, and in every other case it is -1 with no token or user data.
     */
    public static void sendLoginCallBack(LOGIN_RESULT success,
            JSONObject userInfo) {
        JSONObject j = new JSONObject();

        try {
            j.put(TYPE, TYPE_LOGIN);

            Analytics.sendReport("FBLogin Call back" + success);
            // A SUCCESS without a stored login result still falls to the -1 branch.
            if (success == LOGIN_RESULT.SUCCESS && loginResult != null) {
                j.put(SUCCESS, 0);
                j.put(ACCESS_TOKEN, loginResult.getAccessToken().getToken());
                Set<String> grantedPermissions = loginResult.getRecentlyGrantedPermissions();
                String permlist = "";
                // Joins the granted permissions and cuts the trailing comma, e.g. {email,
                // public_profile} becomes "email,public_profile" in the set's iteration order; an
                // empty set gives "".
                for (String permission : grantedPermissions) {
                    permlist += permission + ",";
                }
                if (permlist.length() > 0) {
                    permlist = permlist.substring(0, permlist.length() - 1);
                }
                j.put(GRANTED_PERMISSIONS, permlist);
                // Only the profile fields actually present in the /me response are copied; missing
                // ones are left out instead of being null.
                if (userInfo != null) {
                    if (userInfo.has("id")) {
                        j.put("id", userInfo.get("id"));
                    }
                    if (userInfo.has("name")) {
                        j.put("name", userInfo.get("name"));
                    }
                    if (userInfo.has("gender")) {
                        j.put("gender", userInfo.get("gender"));
                    }
                    if (userInfo.has("email")) {
                        j.put("email", userInfo.get("email"));
                    }
                    if (userInfo.has("token_for_business")) {
                        j.put("token_for_business",
                                userInfo.get("token_for_business"));
                    }
                }
            }
            else {
                j.put(SUCCESS, -1);
            }

        }
        catch (JSONException e) {
            Analytics.logException(e);
        }

        // Sent even if building the JSON failed part way, in which case the payload holds whatever
        // was added before the exception.
        GameSpecific.sendCallBack(CALLBACK_FUNCTION, j.toString());
    }

    /**
     * Runs a Graph request with the current token; params is JSON text whose top-level keys become
     * request parameters. If there is no token or params cannot be parsed, it returns without any
     * callback, even for USER_INFO.
     */
    public static void onApi(String path, String httpMethod, String params,
            final int apiId) {
        try {
            Analytics.sendReport("Getting FB Request " + path);

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // For example apiId 2 gives friendsData2.json, so calls with the same id overwrite the
            // same file.
            final String fileName = "friendsData" + apiId + ".json";
            if (accessToken == null) {
                Log.i("Solitaire",
                        "DEBUG:: Not making api call as access token is null");
                return;
            }

            // null or any text other than GET, POST and DELETE falls back to GET; the match is
            // case-sensitive, so "get" also becomes GET.
            HttpMethod httpMeth = HttpMethod.GET;

            if (httpMethod != null) {
                switch (httpMethod) {
                case "GET":
                    httpMeth = HttpMethod.GET;
                    break;

                case "POST":
                    httpMeth = HttpMethod.POST;
                    break;

                case "DELETE":
                    httpMeth = HttpMethod.DELETE;
                    break;

                }
            }

            Bundle p = new Bundle();

            JSONObject jsonParams;
            try {
                jsonParams = new JSONObject(params);

            } catch (JSONException e) {
                Log.e("Solitaire", "Json exception while parsing in onApi:"
                        + params);
                return;
            }
            Iterator<?> keys = jsonParams.keys();

            // Every value goes in as a string; getString turns a number such as limit 200 into
            // "200".
            while (keys.hasNext()) {
                String key = (String) keys.next();
                try {
                    p.putString(key, jsonParams.getString(key));
                } catch (JSONException e) {
                    Analytics.logException(e);
                }
            }

            GraphRequest request = new GraphRequest(accessToken, path, p,
                    httpMeth, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(final GraphResponse response) {
                            // The SDK calls back off the UI thread, so the payload is built and
                            // sent from the UI thread through the activity.
                            FacebookWrapper.activity
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject jsonResponse = response
                                                    .getJSONObject();
                                            // A response without a JSON body ends the login with
                                            // an error for USER_INFO and sends nothing for the
                                            // other ids.
                                            if (jsonResponse == null) {
                                                if (apiId == USER_INFO) {
                                                    sendLoginCallBack(LOGIN_RESULT.ERROR, null);
                                                }
                                                return;
                                            }
                                            try {
                                                // type and apiId are added to the response before it
                                                // is saved, so the stored file also carries them.
                                                jsonResponse.put(TYPE,
                                                        TYPE_API);
                                                jsonResponse.put(API_ID, apiId);

                                                // Friend lists go to Friends before saving; ids 3
                                                // and 4 are only reported, ids with no case are
                                                // simply saved, and USER_INFO returns before saving.
                                                switch (apiId) {
                                                case REQ_FRIENDS:
                                                    Analytics
                                                            .sendReport("FB Response - Playing Friends");
                                                    Friends.updatePlayingFriends(jsonResponse);
                                                    break;

                                                case REQ_INVITABLE_FRIENDS:
                                                    Analytics
                                                            .sendReport("FB Response - Invitable Friends");
                                                    Friends.updateInvitableFriends(jsonResponse);
                                                    break;

                                                case REQ_DELETE_OPEN:
                                                    Analytics
                                                            .sendReport("FB Response - Delete Requests");

                                                    break;
                                                case REQ_ALL_OPEN:
                                                    Analytics
                                                            .sendReport("FB Response - Open Requests");
                                                    break;

                                                case USER_INFO:
                                                    // user info only goes to the login callback
                                                    if (jsonResponse
                                                            .has("error")) {
                                                        sendLoginCallBack(LOGIN_RESULT.ERROR, null);
                                                    }
                                                    else {
                                                        sendLoginCallBack(
                                                                LOGIN_RESULT.SUCCESS,
                                                                jsonResponse);
                                                    }
                                                    return;
                                                }
                                            } catch (Exception ex) {
                                                Analytics.logException(ex);
                                            }
                                            // If saving or building fails, the empty string is
                                            // still sent as the payload.
                                            String callBackResponseString = "";
                                            try {
                                                // The receiver gets the file name under "data" and
                                                // has to read the response from local storage by
                                                // that name.
                                                GameSpecific.saveToLocalStorage(
                                                        fileName,
                                                        jsonResponse.toString());
                                                JSONObject callBackResponse = new JSONObject();
                                                callBackResponse
                                                        .put(TYPE, TYPE_API);
                                                callBackResponse.put("data",
                                                        fileName);
                                                callBackResponse.put(API_ID,
                                                        apiId);
                                                callBackResponseString = callBackResponse
                                                        .toString();
                                            } catch (Exception ex) {
                                                Analytics.logException(ex);
                                            }
                                            GameSpecific
                                                    .sendCallBack(
                                                            FacebookWrapper.CALLBACK_FUNCTION,
                                                            callBackResponseString);

                                        }
                                    });
                        }
                    });
            // Returns immediately; the result arrives later in onCompleted.
            request.executeAsync();
        }

        catch (Exception ex) {
            Analytics.logException(ex);
        }
    }

    /**
     * Fetches up to 200 invitable friends with 200x200 pictures through onApi, which saves them to
     * a file.
     */
    public static void getInvitableFriends() {
        JSONObject p = new JSONObject();
        try {
            // Stored as friendsData2.json and passed to Friends.updateInvitableFriends, which keeps
            // its data list; the download and pick code read each friend's name and picture.data.url.
            p.put("fields", "name,picture.width(200).height(200)");
            p.put("limit", 200);
        } catch (JSONException e) {
            Analytics.logException(e);
        }
        FacebookWrapper.onApi("/me/invitable_friends", "GET", p.toString(),
                REQ_INVITABLE_FRIENDS);
    }

    /**
     * Same request shape as getInvitableFriends but for /me/friends, stored as friendsData1.json
     * after Friends.updatePlayingFriends receives the response.
     */
    public static void getPlayingFriends() {
        JSONObject p = new JSONObject();
        try {
            p.put("fields", "name,picture.width(200).height(200)");
            p.put("limit", 200);
        } catch (JSONException e) {
            Analytics.logException(e);
        }
        FacebookWrapper.onApi("/me/friends", "GET", p.toString(),
                REQ_FRIENDS);
    }

}
