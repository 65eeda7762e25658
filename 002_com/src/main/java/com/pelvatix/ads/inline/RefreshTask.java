/*
 * Swaps a newly loaded ad into the inline view when a refresh completes. It stops if the view is
 * destroyed, and keeps the current ad if its controller is expanded or resized. Otherwise it
 * detaches and releases the old controller and destroys the old factory. It then installs
 * nextFactory, wires the view's event listener to the new controller, and replaces the child views
 * with the new ad view, sized from its dip dimensions. Finally it notifies the listener.
 */
package com.pelvatix.ads.inline;

import android.view.ViewGroup;

import com.pelvatix.ads.AdFactory;
import com.pelvatix.ads.support.TaskRunnable;
import com.pelvatix.ads.support.ui.ViewUtils;

class RefreshTask extends TaskRunnable {
    final InlineAdView adView;
    final AdFactory nextFactory;

    RefreshTask(InlineAdView adView, AdFactory nextFactory) {
        this.adView = adView;
        this.nextFactory = nextFactory;
    }

    @Override
    public void execute() {
        if (adView.isDestroyed()) {
            // We are destroyed therefore cannot be refreshed
            InlineAdView.logger.debug("Inline ad destroyed before being refreshed");
            return;
        }
        AdFactory oldFactory = adView.factory;
        AdController controller = (AdController) oldFactory.getController();
        if (controller != null) {
            // An expanded or resized ad keeps its factory; nextFactory is then destroyed unused.
            if (controller.isExpanded() || controller.isResized()) {
                // The ad should not be refreshed because the ad is expanded or resized
                InlineAdView.logger.debug("Inline ad expanded or resized. Stopping refresh.");
                nextFactory.destroy();
                return;
            }
            // Clearing the listener before release stops the outgoing controller from posting
            // further events for this view.
            controller.setEventListener(null);
            controller.release();
        }
        oldFactory.destroy();
        adView.factory = nextFactory;
        controller = (AdController) nextFactory.getController();

        // adSize must be set here because the layout params below read it.
        adView.adSize = controller.getAdSize();
        controller.setEventListener(adView.eventListener);
        adView.prepareView(controller.getView());

        adView.removeAllViews();
        ViewGroup.LayoutParams originalLPs = new ViewGroup.LayoutParams(
                new ViewGroup.LayoutParams(ViewUtils.dipsToPixels(adView.context, adView.adSize.getWidth()),
                        ViewUtils.dipsToPixels(adView.context, adView.adSize.getHeight())));
        adView.addView(controller.getView(), originalLPs);

        InlineAdView.Listener listener = adView.listener;
        if (listener != null) {
            listener.onAdRefreshed(adView);
        }
    }
}
