package in.mellavo.common;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * One Tapjoy placement (the offerwall), requested when made. After the user closes it the balance
 * is asked again and the content requested again for the next show.
 */
public class TapjoyContent implements TJPlacementListener {
    private TJPlacement placement;

    public static TapjoyContent get(Activity activity, String placementName) {
        TapjoyContent content = new TapjoyContent();
        content.placement = new TJPlacement(activity, placementName, content);
        // Loading starts at once; isContentReady stays false until the content is ready.
        content.placement.requestContent();
        return content;
    }

    public static void checkTapjoyCash() {
        Tapjoy.getCurrencyBalance(new CustomCurrencyBalanceListener());
    }

    public boolean isContentReady() {
        return placement.isContentReady();
    }

    public void showContent() {
        placement.showContent();
    }

    @Override
    public void onContentReady(TJPlacement p) {
        Log.i("Solitaire", "Tapjoy content ready");
    }

    @Override
    public void onContentDismiss(TJPlacement p) {
        Log.i("Solitaire", "Tapjoy content dismissed");
        // The balance is read again after every close.
        checkTapjoyCash();
        // A shown placement must be requested again before it can show again.
        placement.requestContent();
    }
}
