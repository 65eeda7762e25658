package com.pelvatix.ads.utils;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** Always hands the work to a background thread, so the caller returns at once. */
    public static void runOffUiThread(final Runnable runnable) {
        // Even from a background thread the work is handed off, never run in place.
        Dispatcher.runInBackground(runnable);
    }
}
