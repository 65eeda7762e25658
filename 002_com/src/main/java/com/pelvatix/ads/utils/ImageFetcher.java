/*
 * Downloads an image on the calling thread, so it belongs off the main thread. It returns the
 * status code together with the decoded bitmap, or null when no status could be read.
 */
package com.pelvatix.ads.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvatix.ads.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP on the calling thread.
 */
public final class ImageFetcher {

    private static final Logger logger = Logger.getInstance(ImageFetcher.class);

    public static final class Response {
        public final int statusCode;
        /** Null unless the status is 200 and the body decodes as an image. */
        public final Bitmap bitmap;

        Response(final int statusCode, final Bitmap bitmap) {
            this.statusCode = statusCode;
            this.bitmap = bitmap;
        }
    }

    private ImageFetcher() {
    }

    /** Returns null when the request itself fails. */
    public static Response fetch(final String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // getResponseCode sends the request. A non-200 status such as 404 still yields a
                // Response, with a null bitmap.
                int statusCode = connection.getResponseCode();
                Bitmap bitmap = null;
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // The stream is closed here, before disconnect runs in finally.
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream gives null for a body that is not an image, so a 200 can
                        // also come back without a bitmap.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
                return new Response(statusCode, bitmap);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            logger.warn("Image fetch from " + url + " failed: " + e);
            // null means no status was read at all, which differs from a Response whose bitmap is
            // null.
            return null;
        }
    }
}
