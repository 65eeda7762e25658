package com.pelvatix.ads.inline;

import android.util.Size;
import android.view.View;

import com.pelvatix.ads.ErrorInfo;

/**
 * Supplied by the library's caller: drives one inline ad and its view, and reports its events to
 * the EventListener it is given.
 */
public interface AdController {

    interface EventListener {
        void onAdExpanded();

        void onAdCollapsed();

        void onAdResized();

        void onAdLeftApplication();

        void onClicked();

        void onAdError(ErrorInfo error);
    }

    /** The ad's size in dips. */
    Size getAdSize();

    View getView();

    /**
     * While this or isResized is true, InlineAdView.refresh keeps the current ad.
     */
    boolean isExpanded();

    boolean isResized();

    /** null stops the events. */
    void setEventListener(EventListener listener);

    /**
     * InlineAdView clears the event listener before calling this.
     */
    void release();
}
