/*
 * Text resources for the login, SMS code, password reset and nickname screens.
 */
package com.velnovio.login;

import com.jalnelia.aclass.R;

/**
 * String id constants for the login screens; resendLabel must keep the length of the get-code idle text (5).
 */
public final class StringRes {
    /**
     * Three server labels, indexed 0 to 2, as many as the choices ServerSelectPopup offers.
     */
    public static final int server_switch_0 = R.string.server_switch_0;
    public static final int server_switch_1 = R.string.server_switch_1;
    public static final int server_switch_2 = R.string.server_switch_2;
    public static final int enterPhoneAndPassword = R.string.enter_phone_and_password;
    public static final int passwordHint = R.string.password_hint;
    public static final int error_43 = R.string.error_43;
    public static final int error_44 = R.string.error_44;
    public static final int sms_code_warning = R.string.sms_code_warning;
    public static final int password_not_match = R.string.password_not_match;
    public static final int password_format_error = R.string.password_format_error;
    public static final int reset_password_success = R.string.reset_password_success;
    public static final int hint_new_password = R.string.hint_new_password;
    public static final int hint_repeat_password = R.string.hint_repeat_password;
    public static final int invalidPhoneHint = R.string.invalid_phone_hint;
    public static final int resendLabel = R.string.resend_label;
    public static final int countdownFormat = R.string.countdown_format;
    /**
     * ForceEditNameActivity shows this when the trimmed nickname is empty; a name failing the
     * pattern shows the input's hint instead.
     */
    public static final int enter_nickname = R.string.enter_nickname;
}
