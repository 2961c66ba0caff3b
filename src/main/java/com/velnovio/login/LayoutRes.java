/*
 * Layout resources for the login activities, fragments and two compound views.
 */
package com.velnovio.login;

import com.jalnelia.aclass.R;

/**
 * Layout id constants for the login screens and their custom views.
 */
public final class LayoutRes {
    /**
     * The activity whose fragment_container holds the login fragments.
     */
    public static final int activity_sms_login = R.layout.activity_sms_login;
    public static final int loginSmsFragment = R.layout.login_sms_fragment;
    public static final int fragment_sms_code = R.layout.fragment_sms_code;
    public static final int fragment_reset_password = R.layout.fragment_reset_password;
    /** Inflated into GetSmsView itself (merge root). */
    public static final int getSmsView = R.layout.view_get_sms;
    /** Inflated into ClearAndHideEditText itself (merge root). */
    public static final int clearEditText = R.layout.view_clear_edit_text;
    /**
     * ForceEditNameActivity sets this itself in initView, since its getLayoutId returns null.
     */
    public static final int activity_force_edit_name = R.layout.activity_force_edit_name;
}
