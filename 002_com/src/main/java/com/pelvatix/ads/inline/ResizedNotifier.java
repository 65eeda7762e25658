package com.pelvatix.ads.inline;

import com.pelvatix.ads.support.TaskRunnable;

/**
 * Posted from AdEventListener.onAdResized; a null listener at run time means no callback.
 */
class ResizedNotifier extends TaskRunnable {
    final AdEventListener owner;

    ResizedNotifier(AdEventListener owner){
        this.owner = owner;
    }

    @Override
    public void execute() {
        InlineAdView.Listener listener = owner.adView.listener;
        if (listener != null) {
            listener.onResized(owner.adView);
        }
    }
}
