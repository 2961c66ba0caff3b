/*
 * Function1 adapter that passes the result to onLoginResultEvent and returns its Unit; the raw
 * cast means any value other than a ResultBuilder throws ClassCastException.
 */
package com.velnovio.login.activity;

import com.velnovio.data_module.ResultBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands each login result to the activity.
 */
public class LoginResultCallback implements Function1<Object, Unit> {
    private final SmsLoginActivity activity;

    public LoginResultCallback(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object value) {
        return activity.onLoginResultEvent((ResultBuilder) value);
    }
}
