package com.pelvatix.ads.adchoices;

import android.view.View;
import android.widget.ImageView;

/**
 * Hides the layer with GONE, so it takes no layout space, unlike INVISIBLE.
 */
class HideViewRunnable implements Runnable {

    final AdChoicesLayer view;

    HideViewRunnable(final AdChoicesLayer view) {
        this.view = view;
    }

    @Override
    public void run() {
        ((ImageView) view).setVisibility(View.GONE);
    }
}
