package com.pelvatix.ads.adchoices;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvatix.ads.utils.Dispatcher;

/**
 * Image view that notifies an {@link Ads.Listener} when it is clicked
 * and when it causes the user to leave the application.
 */
abstract class ClickableImageView extends AppCompatImageView {

    /**
     * May be null; the notify runnables skip the callback in that case.
     */
    protected Ads.Listener listener;

    protected ClickableImageView(Context context) {
        super(context);
    }

    /**
     * Notifies the {@link Ads.Listener} that the ad has caused the user to
     * leave the application.
     */
    protected void notifyLeftApplication() {
        // Callbacks run in the background, so the listener is not called on the main thread and
        // its order relative to other posted work is not fixed.
        Dispatcher.runInBackground(new NotifyLeftAppRunnable(this));
    }

    /**
     * Notifies the {@link Ads.Listener} that the ad has been clicked.
     */
    protected void notifyClicked() {
        // The listener is read when the runnable runs, not at click time, so a listener changed in
        // between gets the event.
        Dispatcher.runInBackground(new NotifyClickedRunnable(this));
    }

    /**
     * Sets the interaction listener for the ad view.
     * <p>
     * The listener will be notified of clicks and of leaving the application.
     *
     * @param listener The listener to be notified of these events.
     */
    public void setInteractionListener(final Ads.Listener listener) {
        // Passing null stops later notifications, including ones already posted but not yet run.
        this.listener = listener;
    }
}
