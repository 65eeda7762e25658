/*
 * Converts dips to pixels using the display metrics of the context's resources.
 */
package com.pelvatix.ads.support.ui;

import android.content.Context;
import android.util.TypedValue;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dipsToPixels(final Context context, final int dips) {
        // The cast truncates: at density 1.5, 3 dips give 4.5 and return 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics());
    }
}
