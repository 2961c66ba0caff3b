/*
 * Holds one static helper that changes only the soft-input mode of the given activity's window;
 * the class cannot be instantiated.
 */
package com.base.common.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up shared by the app's screens.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Keeps the soft keyboard from covering the focused input. */
    public static void attach(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
