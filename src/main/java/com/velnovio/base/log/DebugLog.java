/*
 * Static wrappers over android.util.Log: d writes at debug level and info at info level, both
 * under the caller's tag.
 */
package com.velnovio.base.log;

import android.util.Log;

/**
 * Debug-level logging for development traces.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
