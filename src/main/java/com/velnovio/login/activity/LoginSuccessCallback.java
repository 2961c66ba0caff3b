/*
 * Function1 adapter that passes the value to onUserInfoEvent and returns its Unit; anything that
 * is not a UserInfo throws ClassCastException at the cast.
 */
package com.velnovio.login.activity;

import com.velnovio.data_module.enitiy.UserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands the signed-in user to the activity.
 */
public class LoginSuccessCallback implements Function1<Object, Unit> {
    private final SmsLoginActivity activity;

    public LoginSuccessCallback(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object value) {
        return activity.onUserInfoEvent((UserInfo) value);
    }
}
