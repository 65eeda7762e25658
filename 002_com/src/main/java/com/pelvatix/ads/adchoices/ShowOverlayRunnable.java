package com.pelvatix.ads.adchoices;

import android.view.View;
import android.widget.ImageView;

/**
 * Makes the overlay visible; it is posted by onOffsetReached once the offset is reached.
 */
class ShowOverlayRunnable implements Runnable {

    final AdChoicesView view;

    ShowOverlayRunnable(final AdChoicesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ((ImageView) view).setVisibility(View.VISIBLE);
    }
}
