package com.pelvatix.ads.inline;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvatix.ads.AdFactory;
import com.pelvatix.ads.ErrorInfo;
import com.pelvatix.ads.Logger;
import com.pelvatix.ads.support.ui.ViewStateWatcher;
import com.pelvatix.ads.support.ui.ViewUtils;

/**
 * The public inline ad view: shows the view of its factory's AdController at the ad's size and
 * tells its Listener of the controller's events on the main thread.
 */
public class InlineAdView extends FrameLayout {

    /**
     * Main-looper handler: refreshes and post-collapse updates run on the main thread whichever
     * thread asks.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());
    static final Logger logger = Logger.getInstance(InlineAdView.class);

    public interface Listener {
        void onExpanded(InlineAdView inlineAdView);

        void onCollapsed(InlineAdView inlineAdView);

        void onResized(InlineAdView inlineAdView);

        void onAdLeftApplication(InlineAdView inlineAdView);

        void onClicked(InlineAdView inlineAdView);

        void onError(InlineAdView inlineAdView, ErrorInfo errorInfo);

        void onAdRefreshed(InlineAdView inlineAdView);
    }

    final Context context;
    final String placementId;
    final AdEventListener eventListener;
    Listener listener;
    /** null once destroyed. */
    AdFactory factory;
    /** In dips. */
    Size adSize;

    /**
     * @param factory holds the loaded ad; its controller must be an AdController.
     */
    public InlineAdView(final Context context, final String placementId, final AdFactory factory,
                        final Listener listener) {
        super(context);
        this.context = context;
        this.placementId = placementId;
        this.factory = factory;
        this.listener = listener;
        eventListener = new AdEventListener(this);
        // The controller must be a non-null AdController. Anything else fails here, at
        // construction.
        AdController controller = (AdController) factory.getController();
        adSize = controller.getAdSize();
        controller.setEventListener(eventListener);
        // The watcher is attached before the view is added, so it sees the first layout, which
        // fixes the placed size.
        prepareView(controller.getView());
        addView(controller.getView(), adLayoutParams());
    }

    LayoutParams adLayoutParams() {
        // Converts dips to pixels: 320x50 dips is 960x150 px at density 3.0.
        return new LayoutParams(ViewUtils.dipsToPixels(context, adSize.getWidth()),
                ViewUtils.dipsToPixels(context, adSize.getHeight()));
    }

    /**
     * Watches the ad's view for expanding past and collapsing back to its placed size; with a
     * LayoutTransition on this view the change counts as animated.
     */
    void prepareView(final View view) {
        view.addOnLayoutChangeListener(
                new ViewStateWatcher(new ExpandStateListener(this, getLayoutTransition() != null)));
    }

    /**
     * Back from expanded, the ad's view is put back at the ad's size (after the layout transition
     * when animated).
     */
    void onExpandStateChanged(final boolean isExpanding, final boolean animated) {
        logger.debug("Ad " + (isExpanding ? "expanding" : "collapsing") + " for placement Id " + placementId);
        if (!isExpanding) {
            LayoutTransition transition = getLayoutTransition();
            // An animated collapse waits out the CHANGING duration. Otherwise the update runs on
            // the next main-loop turn.
            long delay = animated && transition != null ? transition.getDuration(LayoutTransition.CHANGING) : 0;
            handler.postDelayed(new UpdateRunnable(this), delay);
        }
    }

    void update() {
        // The posted update can arrive after destroy, when factory is null. Then nothing is done.
        if (isDestroyed()) {
            return;
        }
        ((AdController) factory.getController()).getView().setLayoutParams(adLayoutParams());
    }

    /**
     * Reports the click as a click on this view (its OnClickListener, accessibility).
     */
    void handleClick() {
        performClick();
    }

    public boolean isDestroyed() {
        return factory == null;
    }

    /**
     * Releases the ad and empties the view; later refreshes do nothing.
     */
    public void destroy() {
        if (isDestroyed()) {
            return;
        }
        AdController controller = (AdController) factory.getController();
        // A factory may hand out no controller; it is still destroyed.
        if (controller != null) {
            // Events are detached first, so none reach this view from release on.
            controller.setEventListener(null);
            controller.release();
        }
        factory.destroy();
        // A null factory is the destroyed flag that isDestroyed and update read.
        factory = null;
        removeAllViews();
    }

    /**
     * Swaps in the ad of nextFactory on the main thread, unless the current ad is expanded or
     * resized (then nextFactory is left to the caller).
     */
    public void refresh(final AdFactory nextFactory) {
        // Posted even from the main thread, so the swap never happens inside the caller's call.
        handler.post(new RefreshTask(this, nextFactory));
    }
}
