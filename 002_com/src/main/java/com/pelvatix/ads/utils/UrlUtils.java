package com.pelvatix.ads.utils;

import android.net.Uri;

public final class UrlUtils {

    private UrlUtils() {
    }

    /** True for an http or https URL. */
    public static boolean isHttpUrl(final String url) {
        if (url == null) {
            return false;
        }
        // A string without a scheme has a null scheme and fails.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
