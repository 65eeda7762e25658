/*
 * Adapts a view-state watcher to the inline view by forwarding each state change to
 * onExpandStateChanged, together with an animated flag fixed at construction.
 */
package com.pelvatix.ads.inline;

import com.pelvatix.ads.support.ui.ViewStateWatcher;

class ExpandStateListener implements ViewStateWatcher.Listener {
    final InlineAdView adView;
    /**
     * Set once per listener, so every forwarded change carries the same value.
     */
    final boolean animated;

    ExpandStateListener(InlineAdView adView, boolean animated) {
        this.adView = adView;
        this.animated = animated;
    }

    @Override
    public void onStateChanged(boolean isExpanding) {
        adView.onExpandStateChanged(isExpanding, animated);
    }
}
