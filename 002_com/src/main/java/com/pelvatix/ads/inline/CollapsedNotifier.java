/*
 * Posted task for a collapse that calls the view's listener, read at run time, and does nothing if
 * none is set.
 */
package com.pelvatix.ads.inline;

import com.pelvatix.ads.support.TaskRunnable;

class CollapsedNotifier extends TaskRunnable {
    final AdEventListener owner;

    CollapsedNotifier(AdEventListener owner){
        this.owner = owner;
    }

    @Override
    public void execute() {
        InlineAdView.Listener listener = owner.adView.listener;
        if (listener != null) {
            listener.onCollapsed(owner.adView);
        }
    }
}
