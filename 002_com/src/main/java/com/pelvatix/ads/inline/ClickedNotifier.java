/*
 * Posted task for a click that lets the view handle the click first, then tells the app listener
 * if one is set.
 */
package com.pelvatix.ads.inline;

import com.pelvatix.ads.support.TaskRunnable;

class ClickedNotifier extends TaskRunnable {
    final AdEventListener owner;

    ClickedNotifier(AdEventListener owner){
        this.owner = owner;
    }

    @Override
    public void execute() {
        // This call comes before the null check, so it runs even with no listener registered.
        owner.adView.handleClick();

        InlineAdView.Listener listener = owner.adView.listener;
        if (listener != null) {
            listener.onClicked(owner.adView);
        }
    }
}
