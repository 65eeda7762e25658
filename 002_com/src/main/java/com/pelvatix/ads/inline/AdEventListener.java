/*
 * Bridges ad controller events to the inline view's public listener. Each callback logs the
 * placement id at debug level, then posts a matching notifier task to InlineAdView's shared
 * handler instead of calling the listener directly. The notifier reads adView.listener only when
 * it runs, so a listener set or cleared in the meantime decides whether the event is delivered.
 * RefreshTask hands the view's eventListener to each new controller, so events from a refreshed ad
 * come through the same path.
 */
package com.pelvatix.ads.inline;

import android.util.Log;

import com.pelvatix.ads.ErrorInfo;
import com.pelvatix.ads.Logger;

class AdEventListener implements AdController.EventListener {
    /**
     * The view whose placement id is logged and whose listener the posted notifiers call; it is
     * never reassigned.
     */
    final InlineAdView adView;

    AdEventListener(InlineAdView adView) {
        this.adView = adView;
    }

    /**
     * Called when the ad has expanded.
     *
     */
    @Override
    public void onAdExpanded() {
        // The level check avoids formatting the message when debug logging is off.
        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
            InlineAdView.logger.debug(String.format("Ad expanded for placement Id '%s'", adView.placementId));
        }
        // Posting defers delivery, so this method returns before the app listener sees the event.
        InlineAdView.handler.post(new ExpandedNotifier(this));
    }

    /**
     * Called when the ad has collapsed.
     *
     */
    @Override
    public void onAdCollapsed() {
        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
            InlineAdView.logger.debug(String.format("Ad collapsed for placement Id '%s'", adView.placementId));
        }
        InlineAdView.handler.post(new CollapsedNotifier(this));
    }

        /**
         * Called when the ad has been resized.
         *
         */
        @Override
        public void onAdResized() {
        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
            InlineAdView.logger.debug(String.format("Ad resized for placement Id '%s'", adView.placementId));
        }
        InlineAdView.handler.post(new ResizedNotifier(this));
    }

    /**
     * Called when the ad leaves the application.
     *
     */
    @Override
    public void onAdLeftApplication() {
        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
            InlineAdView.logger.debug(String.format("Ad left application for placement Id '%s'", adView.placementId));
        }
        InlineAdView.handler.post(new LeftApplicationNotifier(this));
    }

    /**
     * Called when the ad is clicked.
     *
     */
    @Override
    public void onClicked() {
        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
            InlineAdView.logger.debug(String.format("Ad clicked for placement Id '%s'", adView.placementId));
        }
        InlineAdView.handler.post(new ClickedNotifier(this));
    }

        /**
         * Called when the ad experienced an error.
         *
         */
        @Override
        public void onAdError(final ErrorInfo error) {
        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
            InlineAdView.logger.debug(String.format("Ad error for placement Id '%s'", adView.placementId));
        }
        // The error object is captured in the notifier and handed unchanged to the listener's
        // onError.
        InlineAdView.handler.post(new ErrorNotifier(this, error));
    }
}
