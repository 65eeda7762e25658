package in.mellavo.common.flutter;

import android.app.Activity;

import in.mellavo.common.PSMiniGames;
import in.mellavo.common.User;
import in.mellavo.common.mopub.PSMopubAds;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The one channel between the native side and the Flutter module. Messages go out as "sendData"
 * with the JSON data and the screen flags; Dart calls come in named by their route: "mopub" goes to
 * PSMopubAds, "privacy" (the privacy screen's answers) to User, every other route to PSMiniGames.
 * init must be called first.
 */
public class FlutterBridge {
    public static final MethodChannel channel = new MethodChannel("in.mellavo/flutter");
    private static Activity activity;
    private static boolean bannerPositionTop = false;

    public static void init(Activity a) {
        activity = a;
        // Every call gets a success result holding the handler's return value. "mopub" and
        // "privacy" are checked first, and anything else goes to PSMiniGames.
        channel.setMethodCallHandler((call, result) -> result.success("mopub".equals(call.method)
                ? PSMopubAds.handleDartCall(call) : "privacy".equals(call.method)
                ? handlePrivacyCall(call) : PSMiniGames.handleDartCall(call)));
    }

    /** The privacy screen's answer named by "a" goes to the user; false for an unknown one. */
    private static boolean handlePrivacyCall(MethodCall call) {
        try {
            User user = User.get();
            // A missing "a" becomes "null" and falls to the default.
            switch (String.valueOf(call.argument("a"))) {
                case "acceptPrivacyPolicy":
                    user.acceptPrivacyPolicy();
                    return true;
                case "updateNameEmail":
                    // The casts throw for a non-string argument, and the catch below then answers
                    // false.
                    user.updateNameEmail((String) call.argument("cn"), (String) call.argument("ce"));
                    return true;
                case "updateChosenCountry":
                    user.updateChosenCountry((String) call.argument("cc"));
                    return true;
                case "updateAgeRange":
                    user.updateAgeRange((String) call.argument("cmin"), (String) call.argument("cmax"));
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            // Any failure, User.get included, answers false to Dart.
            return false;
        }
    }

    public static void sendDataToFlutterModule(String data, boolean removeAll) {
        // open and showBanner go as false.
        sendDataToFlutterModule(data, false, removeAll, false);
    }

    public static void sendDataToFlutterModule(String data, boolean open, boolean removeAll) {
        sendDataToFlutterModule(data, open, removeAll, false);
    }

    /**
     * open brings the Flutter screen up, removeAll drops the screens opened before, showBanner
     * shows the Flutter banner at the position last set. Sent on the UI thread, as the channel
     * requires.
     */
    public static void sendDataToFlutterModule(String data, boolean open, boolean removeAll, boolean showBanner) {
        Map<String, Object> args = new HashMap<>();
        args.put("data", data);
        args.put("open", open);
        args.put("removeAll", removeAll);
        args.put("showBanner", showBanner);
        // Read at send time, so setFlutterBannerPositionTop must come before the message it should
        // affect.
        args.put("bannerTop", bannerPositionTop);
        // The map is built on the caller's thread and only read on the UI thread.
        activity.runOnUiThread(() -> channel.invokeMethod("sendData", args));
    }

    public static void setFlutterBannerPositionTop(boolean top) {
        bannerPositionTop = top;
    }
}
