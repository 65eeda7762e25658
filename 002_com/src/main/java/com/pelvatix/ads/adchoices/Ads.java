package com.pelvatix.ads.adchoices;

import java.util.Map;

public final class Ads {

    /**
     * Told when an ad view is clicked and when it takes the user out of the app.
     */
    public interface Listener {
        void onClicked();

        void onAdLeftApplication();
    }

    private Ads() {
    }

    /**
     * The offset kept for the ad at adIndex, or defaultOffset when there is none.
     */
    static int findOffset(final Map<Integer, Integer> offsets, final int adIndex, final int defaultOffset) {
        // A null map and a missing index both give defaultOffset. A stored 0 is returned as 0.
        Integer offset = offsets == null ? null : offsets.get(adIndex);
        return offset == null ? defaultOffset : offset;
    }
}
