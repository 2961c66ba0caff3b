/*
 * One shared instance whose flush writes a single info line, tagged LogRecorder, to the system
 * log.
 */
package com.jalnelia.aclass.log;

import android.util.Log;

/** The file log of a class; logging goes to android.util.Log here, so a flush only marks the point. */
public final class LogRecorder {
    private static final LogRecorder INSTANCE = new LogRecorder();

    public static LogRecorder getInstance() {
        return INSTANCE;
    }

    public void flush() {
        Log.i("LogRecorder", "flush");
    }
}
