// Stand-in for a Tapjoy placement (e.g. the offerwall): placeholder content is ready once requested and, once shown, stays until closeShown().
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TJPlacement {
    private static TJPlacement shown;
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady = false;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        Log.i("Tapjoy", "placement request: " + name);
        // Content is always ready here; no request is made and none can fail, unlike Tapjoy.
        new Handler(Looper.getMainLooper()).post(() -> {
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        Log.i("Tapjoy", "placement show: " + name + ", ready " + contentReady);
        if (!contentReady) {
            return;
        }
        contentReady = false;
        shown = this;
    }

    // Host/test hook: the user closes the placement on screen.
    public static void closeShown() {
        TJPlacement placement = shown;
        shown = null;
        new Handler(Looper.getMainLooper()).post(() -> placement.listener.onContentDismiss(placement));
    }
}
