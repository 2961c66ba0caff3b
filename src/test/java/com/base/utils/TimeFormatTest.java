/*
 * Pins both time formats: formatMs is given whole seconds here, where 65 gives 01:05 and 3725
 * gives 62:05, so minutes do not wrap at an hour; formatHms splits 3725 into 01:02:05.
 */
package com.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The replay's lengths of time: minutes and seconds, or hours too. */
public class TimeFormatTest {
    @Test
    public void minutesAndSecondsKeepCountingPastAnHour() {
        assertEquals("00:00", TimeFormat.formatMs(0));
        assertEquals("01:05", TimeFormat.formatMs(65));
        assertEquals("62:05", TimeFormat.formatMs(3725));
    }

    @Test
    public void hoursMinutesAndSeconds() {
        assertEquals("00:00:59", TimeFormat.formatHms(59));
        assertEquals("01:02:05", TimeFormat.formatHms(3725));
        assertEquals("10:00:00", TimeFormat.formatHms(36000));
    }
}
