/*
 * Makes an AdChoicesView visible once onOffsetReached finds its offset reached, undoing the
 * constructor's INVISIBLE.
 */
package com.pelvatix.ads.adchoices;

import android.view.View;

class ShowOverlayRunnable implements Runnable {

    final AdChoicesView view;

    ShowOverlayRunnable(final AdChoicesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
    }
}
