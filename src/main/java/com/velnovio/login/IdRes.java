/*
 * View ids the login screens look up, grouped by layout; several ids recur across layouts, and
 * findViewById resolves each within whichever content view is current.
 */
package com.velnovio.login;

import com.jalnelia.aclass.R;

/**
 * View id constants for the login layouts.
 */
public final class IdRes {
    // activity_sms_login: the container the fragments are placed in
    public static final int fragment_container = R.id.fragment_container;

    // shared by several layouts (error row, phone field, clear buttons)
    public static final int error_layout = R.id.error_layout;
    /**
     * ForceEditNameActivity also finds error_text in activity_force_edit_name, where it shows both
     * validation and server messages.
     */
    public static final int error_text = R.id.error_text;
    public static final int phoneInput = R.id.phone_input;
    public static final int clearButton = R.id.clear_button;

    // login_sms_fragment
    public static final int passwordInput = R.id.password_input;
    public static final int loginButton = R.id.login_button;
    public static final int debugHint = R.id.debug_hint;
    /**
     * nextButton maps to code_login_button, so the constant's name and the layout id differ.
     */
    public static final int nextButton = R.id.code_login_button;
    public static final int forgotPasswordButton = R.id.forgot_password_button;

    // fragment_sms_code (back_door is in login_sms_fragment too)
    public static final int submit_button = R.id.submit_button;
    public static final int sms_view = R.id.sms_view;
    public static final int version_info = R.id.version_info;
    public static final int back_button = R.id.back_button;
    public static final int back_door = R.id.back_door;

    // fragment_reset_password
    public static final int input_edit = R.id.input_edit;
    public static final int new_password = R.id.new_password;
    public static final int repeat_password = R.id.repeat_password;
    public static final int tip_text = R.id.tip_text;
    public static final int eye_toggle = R.id.eye_toggle;
    /**
     * Separate ids from sms_view and back_button, so fragment_sms_code and fragment_reset_password
     * each resolve their own views.
     */
    public static final int reset_sms_view = R.id.reset_sms_view;
    public static final int reset_back_button = R.id.reset_back_button;
    public static final int watermark_text = R.id.watermark_text;

    // view_get_sms
    public static final int getCodeButton = R.id.get_code_button;
    public static final int messageInput = R.id.message_input;
    public static final int clearMessageButton = R.id.clear_message_button;

    // view_clear_edit_text
    public static final int editText = R.id.edit_text;
    public static final int toggleButton = R.id.toggle_button;
    /**
     * ForceEditNameActivity reads name_input and save_button from activity_force_edit_name, not
     * from view_clear_edit_text.
     */
    public static final int name_input = R.id.name_input;
    public static final int save_button = R.id.save_button;
}
