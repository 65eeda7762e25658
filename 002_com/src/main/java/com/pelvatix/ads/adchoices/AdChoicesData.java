package com.pelvatix.ads.adchoices;

import java.util.List;
import java.util.Map;

/**
 * The AdChoices data of an ad: its icon, when the icon shows and where a click on it leads.
 */
public final class AdChoicesData {

    /**
     * Only a holder for the nested types; it is never instantiated.
     */
    private AdChoicesData() {
    }

    public static class Config {
        /** Playback offset (ms) at which the icon shows, per ad index; no entry shows it at once. */
        public final Map<Integer, Integer> offsets;
        public final Icon icon;
        /** May be null: the icon then leads nowhere. */
        public final Link link;

        /**
         * The map and list are kept as given, not copied. Ads.findOffset treats a null map like an
         * empty one.
         */
        public Config(final Map<Integer, Integer> offsets, final Icon icon, final Link link) {
            this.offsets = offsets;
            this.icon = icon;
            this.link = link;
        }
    }

    public static class Icon {
        public final String url;

        public Icon(final String url) {
            this.url = url;
        }
    }

    public static class Link {
        public final String url;
        /** Fired when the icon is clicked. */
        public final List<String> trackingUrls;

        public Link(final String url, final List<String> trackingUrls) {
            this.url = url;
            this.trackingUrls = trackingUrls;
        }
    }
}
