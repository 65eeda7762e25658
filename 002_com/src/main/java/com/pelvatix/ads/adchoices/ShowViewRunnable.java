package com.pelvatix.ads.adchoices;

import android.view.View;
import android.widget.ImageView;

/**
 * Makes the AdChoices layer visible; it casts the view to ImageView, so it must run on the main
 * thread.
 */
class ShowViewRunnable implements Runnable {

    final AdChoicesLayer view;

    ShowViewRunnable(final AdChoicesLayer view) {
        this.view = view;
    }

    @Override
    public void run() {
        ((ImageView) view).setVisibility(View.VISIBLE);
    }
}
