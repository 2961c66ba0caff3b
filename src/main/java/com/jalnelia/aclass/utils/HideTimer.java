/*
 * Keeps at most one pending run of onTimeout on the main looper.
 */
package com.jalnelia.aclass.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the main thread a fixed delay after the last restart, unless cancelled. */
public class HideTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMs;
    private final Runnable onTimeout;

    public HideTimer(long delayMs, Runnable onTimeout) {
        this.delayMs = delayMs;
        this.onTimeout = onTimeout;
    }

    public void restart() {
        // The old post is removed first, so repeated restarts push the timeout back instead of
        // stacking. Example: restarting 1 s into a 3 s delay fires 3 s after that restart.
        cancel();
        handler.postDelayed(onTimeout, delayMs);
    }

    public void cancel() {
        handler.removeCallbacks(onTimeout);
    }
}
