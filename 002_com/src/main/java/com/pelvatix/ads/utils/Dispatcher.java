package com.pelvatix.ads.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread (posted in order) or on the SDK's background threads.
 */
public final class Dispatcher {

    /**
     * Main-thread posts run in the order posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Daemon threads, so idle workers never keep the process alive.
    private static final ExecutorService background = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "PelvatixAds-background");
        thread.setDaemon(true);
        return thread;
    });

    private Dispatcher() {
    }

    public static void runOnMain(final Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runInBackground(final Runnable runnable) {
        // Cached pool: a new thread starts when none is idle, so background tasks never queue
        // behind each other.
        background.execute(runnable);
    }
}
