package com.pelvatix.ads.adchoices;

import android.content.Context;
import android.view.View;

import com.pelvatix.ads.Logger;
import com.pelvatix.ads.utils.Dispatcher;

/**
 * The AdChoices button: takes no space until its icon has loaded (scaled to the icon height
 * dimen, top left of its RelativeLayout parent), then shows until hidden.
 */
public class AdChoicesLayer extends ClickableImageView {

    static final Logger logger = Logger.getInstance(AdChoicesLayer.class);

    final AdChoicesData.Config config;

    AdChoicesLayer(final Context context, final AdChoicesData.Config config) {
        super(context);
        this.config = config;
        setVisibility(View.GONE);
        Dispatcher.runInBackground(new LoadIconRunnable(this));
    }

    /**
     * Called after the background load. The view change is posted because views may only be
     * touched on the main thread.
     */
    void onIconLoaded() {
        Dispatcher.runOnMain(new ShowViewRunnable(this));
    }

    /**
     * Posted, so it may be called from any thread. It runs after any show posted earlier.
     */
    void hide() {
        Dispatcher.runOnMain(new HideViewRunnable(this));
    }
}
