/*
 * Sends work either to the main thread or to one shared background worker, both made when the
 * class loads.
 */
package com.velnovio.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread, or on one worker thread.
 */
public final class ThreadUtils {
    /**
     * A single thread, so background tasks run one at a time in the order they were submitted, and
     * a long task delays every task queued after it.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMs) {
        // Always posts, even when already on the main thread; the delay is counted from the moment
        // of posting.
        MAIN.postDelayed(task, delayMs);
    }
}
