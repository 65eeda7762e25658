/*
 * Removes the AdChoices layer from layout by setting it GONE rather than INVISIBLE.
 */
package com.pelvatix.ads.adchoices;

import android.view.View;

class HideViewRunnable implements Runnable {

    final AdChoicesLayer view;

    HideViewRunnable(final AdChoicesLayer view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
