/*
 * Posted task for an ad error that passes the captured error to the view's listener, skipping
 * delivery when no listener is set at run time.
 */
package com.pelvatix.ads.inline;

import com.pelvatix.ads.ErrorInfo;
import com.pelvatix.ads.support.TaskRunnable;

class ErrorNotifier extends TaskRunnable {
    final AdEventListener owner;
    /**
     * Passed to onError exactly as the controller reported it.
     */
    final ErrorInfo error;

    ErrorNotifier(AdEventListener owner, ErrorInfo error){
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void execute() {
        InlineAdView.Listener listener = owner.adView.listener;
        if (listener != null) {
            listener.onError(owner.adView, error);
        }
    }
}
