/*
 * Wraps the view's update() call so it can be posted or scheduled as a Runnable.
 */
package com.pelvatix.ads.inline;

class UpdateRunnable implements Runnable {
    final InlineAdView adView;

    UpdateRunnable(InlineAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.update();
    }
}
