package com.pelvatix.ads.adchoices;

import android.view.View;

/**
 * Makes the AdChoices layer visible; it changes the view, so it must run on the main thread.
 */
class ShowViewRunnable implements Runnable {

    final AdChoicesLayer view;

    ShowViewRunnable(final AdChoicesLayer view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
    }
}
