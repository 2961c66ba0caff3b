/*
 * Keeps one timestamp for the whole app, so any click within 500 ms of the last accepted click is
 * rejected.
 */
package com.jalnelia.aclass.utils;

import android.os.SystemClock;

/** Guards against double clicks: false when called again within 500 ms. */
public final class ClickUtils {
    /**
     * Starts at -1000 so that the first call passes even at uptime 0.
     */
    private static long lastClick = -1000;

    public static boolean isNotFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean notFast = now - lastClick >= 500;
        if (notFast) {
            lastClick = now;
        }
        return notFast;
    }
}
