/*
 * Scheduled in the background by notifyClicked, it calls the listener's onClicked and does nothing
 * when no listener is set.
 */
package com.pelvatix.ads.adchoices;

class NotifyClickedRunnable implements Runnable {

    final ClickableImageView owner;

    NotifyClickedRunnable(final ClickableImageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Ads.Listener listener = owner.listener;
        if (listener != null) {
            listener.onClicked();
        }
    }
}
