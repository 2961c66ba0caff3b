package com.jalnelia.rtc.pellemex;

import android.content.Context;

/** Stand-in for the RTC SDK's error texts: null (no text) for codes it does not know. */
public final class ErrorCodeHelper {
    public static String getConnectErrorMessage(int code, Context context) {
        return code == 0 ? null : "connect error " + code;
    }

    public static String getErrorMessage(int code, Context context) {
        return code >= 100 && code <= 110 ? "sdk error " + code : null;
    }
}
