/*
 * Scheduled in the background by notifyLeftApplication, it calls onAdLeftApplication and does
 * nothing when no listener is set.
 */
package com.pelvatix.ads.adchoices;

class NotifyLeftAppRunnable implements Runnable {

    final ClickableImageView owner;

    NotifyLeftAppRunnable(final ClickableImageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Ads.Listener listener = owner.listener;
        if (listener != null) {
            listener.onAdLeftApplication();
        }
    }
}
