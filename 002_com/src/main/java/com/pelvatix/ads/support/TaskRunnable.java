package com.pelvatix.ads.support;

/**
 * A Runnable whose work is in execute().
 */
public abstract class TaskRunnable implements Runnable {

    @Override
    public void run() {
        execute();
    }

    /**
     * Subclasses put their work here; run() only forwards to it.
     */
    public abstract void execute();
}
