/*
 * Applies an AdChoices icon that the owning LoadIconRunnable fetched to that runnable's layer. It
 * sets the bitmap and the scaled size, then reports that the icon has loaded.
 */
package com.pelvatix.ads.adchoices;

import android.widget.RelativeLayout;

import com.pelvatix.ads.utils.ImageFetcher;

class ApplyIconRunnable implements Runnable {

    final LoadIconRunnable owner;
    final ImageFetcher.Response response;
    final RelativeLayout.LayoutParams params;

    ApplyIconRunnable(final LoadIconRunnable owner,
                      final ImageFetcher.Response response,
                      final RelativeLayout.LayoutParams params) {
        this.owner = owner;
        this.response = response;
        this.params = params;
    }

    @Override
    public void run() {
        AdChoicesLayer v = owner.view;
        v.setImageBitmap(response.bitmap);
        v.setLayoutParams(params);
        // Called last, once the bitmap and layout params are already in place.
        v.onIconLoaded();
    }
}
