/*
 * Each listener instance keeps its own last accepted click time and passes on only spaced-out
 * clicks.
 */
package com.base.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores a click that comes within half a second of the last one.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Ignored clicks do not move lastClick: of clicks at 1000, 1300 and 1500 ms, the first and
        // third pass.
        if (lastClick == 0 || now - lastClick >= MIN_INTERVAL_MS) {
            lastClick = now;
            onSingleClick(view);
        }
    }

    protected abstract void onSingleClick(View view);
}
