/*
 * Fetches the icon for an AdChoicesView, which schedules this through Dispatcher.runInBackground
 * from its constructor. On a 200 response it passes the result to SetBitmapRunnable through
 * Dispatcher.runOnMain.
 */
package com.pelvatix.ads.adchoices;

import com.pelvatix.ads.utils.Dispatcher;
import com.pelvatix.ads.utils.ImageFetcher;

import java.net.HttpURLConnection;

class LoadOverlayRunnable implements Runnable {

    final AdChoicesView view;

    LoadOverlayRunnable(final AdChoicesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ImageFetcher.Response response = ImageFetcher.fetch(view.config.icon.url);
        if (response == null || response.statusCode != HttpURLConnection.HTTP_OK) {
            return;
        }
        Dispatcher.runOnMain(new SetBitmapRunnable(this, response));
    }
}
