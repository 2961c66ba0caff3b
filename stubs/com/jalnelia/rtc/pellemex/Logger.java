// Stand-in for the classroom SDK's logger (the SDK is not available here): writes to the Android log.
package com.jalnelia.rtc.pellemex;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
