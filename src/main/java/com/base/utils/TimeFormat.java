package com.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock times for the course lists.
 */
public final class TimeFormat {
    private TimeFormat() {
    }

    /** "HH:mm" of the moment given in milliseconds. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
