/*
 * Wraps the Tapjoy SDK around a single offerwall placement. setActivity must run first, because
 * initializeTapjoy and loadTapjoyContent both read the stored activity. A successful connect loads
 * the offerwall content and checks the cash balance. showTapjoyOfferWall shows content only once
 * it reports ready, and updateTapjoyCash passes a balance to the game's script side.
 */
package in.mellavo.common;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import java.util.Hashtable;

public class Ads {
    private static Activity activity;
    public static String screen = "";

    private static TapjoyContent offerwall;

    /**
     * Replaces every user tag with userTag only when userTag is missing; if it is already present,
     * any other tags stay in place.
     */
    public static void checkAndAddUserTagsForTapjoyOfferwall(String userTag) {
        if (!(Tapjoy.getUserTags().contains(userTag))) {
            Tapjoy.clearUserTags();
            Tapjoy.addUserTag(userTag);
            Log.d("Solitaire", "tapjoy user tags: clearing and setting tag: " + userTag);
        }
    }

    public static boolean hasTapjoyOfferWall() {
        if (offerwall != null && offerwall.isContentReady()) {
            return  true;
        }
        return false;
    }

    public static void initializeTapjoy() {
        try {
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            // The connect flags turn off persistent ids; any exception thrown while connecting is
            // recorded through Analytics instead of being thrown.
            connectFlags.put("TJC_OPTION_DISABLE_PERSISTENT_IDS", "true");

            Tapjoy.setDebugEnabled(false);
            Tapjoy.connect(activity.getApplicationContext(), Constants.TAPJOY_KEY, connectFlags,
                    new TJConnectListener() {

                        @Override
                        public void onConnectFailure() {
                            Log.i("Solitaire", "Tapjoy connection failure");

                        }

                        @Override
                        public void onConnectSuccess() {
                            Log.i("Solitaire", "Tapjoy connected successfully");
                            // Content is requested only after a successful connect, so
                            // hasTapjoyOfferWall stays false when connecting fails or before it
                            // finishes.
                            loadTapjoyContent();
                            TapjoyContent.checkTapjoyCash();
                        }
                    });
        } catch(Exception e) {
            Analytics.logException(e);
        }
    }

    public static void loadTapjoyContent() {
        offerwall = TapjoyContent.get(activity, "offerwall");
    }

    public static void setActivity(Activity activity) {
        Ads.activity = activity;
    }

    public static void showTapjoyOfferWall() {
        Log.i("Solitaire", "Offerwall show attempt");
        if(hasTapjoyOfferWall()) {
            offerwall.showContent();
            Analytics.offerwallEventFor("view", "Tapjoy");
        } else {
            Log.i("Solitaire", "Offerwall not available when attempting to show");
        }
    }

    public static void updateTapjoyCash(int balance) {
        // The balance is sent as a decimal string, so 250 arrives as "250".
        GameSpecific.sendCallBack("adsObj.updateTapjoyCash", "" + balance);
    }
}
