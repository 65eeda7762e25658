package com.pelvatix.ads;

import android.util.Log;

/**
 * The SDK's log: one tag for the whole SDK, each line prefixed with the class that wrote it.
 * Levels follow Log.isLoggable for the tag (INFO and up unless the tag's level is set).
 */
public class Logger {
    /**
     * This tag stays within 23 characters, which Log.isLoggable requires on older Android
     * versions.
     */
    static final String TAG = "PelvatixAds";

    final String prefix;

    private Logger(final String prefix) {
        // The prefix carries its ": " separator, so lines read "ClassName: message".
        this.prefix = prefix + ": ";
    }

    public static Logger getInstance(final Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public static boolean isLogLevelEnabled(final int level) {
        return Log.isLoggable(TAG, level);
    }

    public void debug(final String message) {
        if (isLogLevelEnabled(Log.DEBUG)) {
            Log.d(TAG, prefix + message);
        }
    }

    public void warn(final String message) {
        if (isLogLevelEnabled(Log.WARN)) {
            Log.w(TAG, prefix + message);
        }
    }
}
