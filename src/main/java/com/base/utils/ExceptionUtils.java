/*
 * Hands the throwable to Log.getStackTraceString and returns the whole trace as one string.
 */
package com.base.utils;

import android.util.Log;

/** Stack traces as text for the logs. */
public final class ExceptionUtils {
    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
