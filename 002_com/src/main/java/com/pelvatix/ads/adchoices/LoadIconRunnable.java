/*
 * Fetches the icon for an AdChoices layer and scales it to the resource-defined height, keeping
 * its aspect ratio. It then hands the bitmap and layout params to ApplyIconRunnable through
 * Dispatcher.runOnMain.
 */
package com.pelvatix.ads.adchoices;

import android.content.res.Resources;
import android.widget.RelativeLayout;

import com.pelvatix.ads.utils.Dispatcher;
import com.pelvatix.ads.utils.ImageFetcher;

import java.net.HttpURLConnection;

class LoadIconRunnable implements Runnable {

    final AdChoicesLayer view;

    LoadIconRunnable(final AdChoicesLayer view) {
        this.view = view;
    }

    @Override
    public void run() {
        ImageFetcher.Response response = ImageFetcher.fetch(view.config.icon.url);
        // A null response, a status other than 200 or a missing bitmap ends the load quietly, and
        // the layer keeps no icon.
        if (response == null || response.statusCode != HttpURLConnection.HTTP_OK || response.bitmap == null) {
            return;
        }
        Resources resources = view.getResources();
        int height = resources.getDimensionPixelSize(ResourceIds.vas_adchoices_icon_height);
        int bitmapHeight = response.bitmap.getHeight();
        // Guards the division below against zero.
        if (bitmapHeight <= 0) {
            AdChoicesLayer.logger.warn("Invalid icon height: " + bitmapHeight);
            return;
        }
        // Integer division sets the width: a 60x30 bitmap with a 20 px height gives 60*20/30 = 40
        // px.
        int width = (response.bitmap.getWidth() * height) / bitmapHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // align to the top left corner
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        Dispatcher.runOnMain(new ApplyIconRunnable(this, response, params));
    }
}
