/*
 * Pattern check for mobile numbers; null returns false, and a 10-digit string or one starting with
 * 12 fails.
 */
package com.velnovio.login.utils;

import java.util.regex.Pattern;

public final class PhoneUtils {
    /** A mainland mobile number: 11 digits starting with 1 and then 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
