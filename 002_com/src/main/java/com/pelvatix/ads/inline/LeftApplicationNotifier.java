/*
 * Posted task for leaving the application that calls the view's listener, read at run time, and
 * does nothing if none is set.
 */
package com.pelvatix.ads.inline;

import com.pelvatix.ads.support.TaskRunnable;

class LeftApplicationNotifier extends TaskRunnable {
    final AdEventListener owner;

    LeftApplicationNotifier(AdEventListener owner){
        this.owner = owner;
    }

    @Override
    public void execute() {
        InlineAdView.Listener listener = owner.adView.listener;
        if (listener != null) {
            listener.onAdLeftApplication(owner.adView);
        }
    }
}
