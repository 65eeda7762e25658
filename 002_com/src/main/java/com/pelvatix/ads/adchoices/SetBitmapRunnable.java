/*
 * Sets the bitmap that LoadOverlayRunnable fetched on that runnable's AdChoicesView. The owner is
 * kept only to reach that view.
 */
package com.pelvatix.ads.adchoices;

import com.pelvatix.ads.utils.ImageFetcher;

class SetBitmapRunnable implements Runnable {

    final ImageFetcher.Response response;
    final LoadOverlayRunnable owner;

    SetBitmapRunnable(final LoadOverlayRunnable owner, final ImageFetcher.Response response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        owner.view.setImageBitmap(response.bitmap);
    }
}
