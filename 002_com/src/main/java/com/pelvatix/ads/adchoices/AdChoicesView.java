package com.pelvatix.ads.adchoices;

import android.content.Context;
import android.view.View;

import com.pelvatix.ads.support.browser.Navigator;
import com.pelvatix.ads.utils.Dispatcher;
import com.pelvatix.ads.utils.UrlUtils;

/**
 * Custom AdChoices overlay implementation.
 */
public class AdChoicesView extends ClickableImageView implements View.OnClickListener {

    /**
     * Index used with config.offsets to find this overlay's offset.
     */
    int adIndex;
    AdChoicesData.Config config;
    /**
     * Cached offset; null means not yet looked up, and getOffset fills it in on first use.
     */
    Integer offset = null;

    /**
     * Creates a new AdChoices overlay view.
     *
     * @param context the context.
     * @param config  the AdChoices data model.
     * @param adIndex the index used to look up the offset of this overlay.
     */
    AdChoicesView(final Context context, final AdChoicesData.Config config, final int adIndex) {
        super(context);
        this.config = config;
        this.adIndex = adIndex;
        // A positive offset starts the view INVISIBLE, which keeps its layout space until
        // onOffsetReached shows it.
        if (getOffset() > 0) {
            this.setVisibility(View.INVISIBLE);
        }
        scheduleIconLoad();
        this.setOnClickListener(this);
    }

    /**
     * Shows the overlay once the given offset reaches the overlay's offset.
     *
     * @param offset the offset reached.
     */
    void onOffsetReached(final int offset) {
        // Showing repeats on every later offset at or past the threshold; setting VISIBLE again
        // has no further effect.
        if (offset >= getOffset()) {
            Dispatcher.runOnMain(new ShowOverlayRunnable(this));
        }
    }

    /**
     * Schedules the overlay icon load.
     */
    private void scheduleIconLoad() {
        Dispatcher.runInBackground(new LoadOverlayRunnable(this));
    }

    /**
     * Gets the offset for this overlay.
     *
     * @return the offset for the overlay behavior. -1 means the overlay is visible immediately.
     */
    int getOffset() {
        if (offset == null) {
            // Looked up once; -1 is the default when no offset matches adIndex.
            offset = Ads.findOffset(config.offsets, adIndex, -1);
        }
        return offset;
    }


    @Override
    public void onClick(final View v) {
        // The click is reported before any navigation or tracking.
        notifyClicked();

        AdChoicesData.Link link = config.link;
        if (link != null) {
            // Only http(s) links are opened, and only those report leaving the application.
            if (UrlUtils.isHttpUrl(link.url)) {
                notifyLeftApplication();
                Navigator.openUrl(getContext(), link.url);
            }
            // fire the click tracking urls
            TrackingEvent.fromUrls(link.trackingUrls, "click tracking");
        }
    }
}
