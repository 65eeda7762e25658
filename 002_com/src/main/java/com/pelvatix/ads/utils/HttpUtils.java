/*
 * Fires a GET and logs only its status, for requests whose response body is not wanted.
 */
package com.pelvatix.ads.utils;

import com.pelvatix.ads.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {

    private static final Logger logger = Logger.getInstance(HttpUtils.class);

    private HttpUtils() {
    }

    /** Sends a GET to url on the calling thread; the answer's body is not read. */
    public static void sendGetRequest(final String url) {
        try {
            // openConnection does not connect; getResponseCode below sends the request and waits
            // for the status.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                logger.debug("GET " + url + " -> " + connection.getResponseCode());
            } finally {
                // This runs even when getResponseCode throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            // A failure is only logged, and the caller is not told.
            logger.warn("GET " + url + " failed: " + e);
        }
    }
}
