// Stand-in for the classroom SDK's logger (the SDK is not available here): writes to the Android log.
package com.jalnelia.rtc.pellemex;

import android.util.Log;

public final class Logger {
    public static boolean enabled = true;

    private Logger() {
    }

    public static void d(String tag, String msg) { if (enabled) Log.d(tag, msg); }
    public static void i(String tag, String msg) { if (enabled) Log.i(tag, msg); }
    public static void w(String tag, String msg) { if (enabled) Log.w(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
    public static void log(String tag, String msg) { d(tag, msg); }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
