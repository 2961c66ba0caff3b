/*
 * Reads the system-wide configuration, not an activity's, so the tablet answer ignores per-screen
 * configuration overrides.
 */
package com.base.common.compat.device;

import android.content.res.Resources;

public final class DeviceCompat {
    /** A tablet: the smallest screen side is at least 600dp. */
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
