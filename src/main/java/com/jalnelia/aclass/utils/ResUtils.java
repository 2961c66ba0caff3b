/*
 * Reads a string resource through the application instance, for code that has no activity at hand.
 */
package com.jalnelia.aclass.utils;

import com.jalnelia.aclass.YKApplication;

/** Resources of the application outside an activity. */
public final class ResUtils {
    public static String getString(int resId) {
        return YKApplication.getInstance().getString(resId);
    }
}
