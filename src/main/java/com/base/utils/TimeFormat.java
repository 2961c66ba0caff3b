/*
 * Formats clock times with the default locale and time zone, and formats durations by integer
 * division of seconds.
 */
package com.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock times for the course lists, and lengths of time for the replay.
 */
public final class TimeFormat {
    private TimeFormat() {
    }

    /** "HH:mm" of the moment given in milliseconds. */
    public static String formatTime(long millis) {
        // Uses the device's time zone, so one moment can read differently on two devices.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** "mm:ss" of a length in seconds; minutes go past 59 rather than into hours. */
    public static String formatMs(long seconds) {
        // 3725 seconds gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** "HH:mm:ss" of a length in seconds. */
    public static String formatHms(long seconds) {
        // 3725 seconds gives 01:02:05; Locale.US keeps ASCII digits whatever the device language.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
