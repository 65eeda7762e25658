package com.pelvatix.ads.support.ui;

import android.view.View;

/**
 * Watches the size of the view it is added to (addOnLayoutChangeListener): the first layout gives
 * the placed size; the listener hears "expanding" once the view is laid out larger than that, and
 * "collapsing" once it is back within it.
 */
public class ViewStateWatcher implements View.OnLayoutChangeListener {

    public interface Listener {
        void onStateChanged(boolean isExpanding);
    }

    final Listener listener;
    int width = -1;
    int height = -1;
    boolean expanded;

    public ViewStateWatcher(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
                               final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        int w = right - left;
        int h = bottom - top;
        // A width of -1 means no layout yet. The first layout sets the placed size and reports
        // nothing.
        if (width < 0) {
            width = w;
            height = h;
            return;
        }
        // Either side growing counts: placed at 320x50, 320x250 is expanding, and back to 320x50
        // is collapsing.
        boolean expanding = w > width || h > height;
        // Only changes are reported, so repeated layouts at one size stay silent.
        if (expanding != expanded) {
            expanded = expanding;
            listener.onStateChanged(expanding);
        }
    }
}
