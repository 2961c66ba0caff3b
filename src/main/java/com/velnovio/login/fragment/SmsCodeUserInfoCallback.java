/*
 * Success handler for SMS-code login: it casts the value to UserInfo and passes it to
 * SmsCodeFragment.onUserInfoEvent, which hands it on to the host activity's onLoginSuccess.
 */
package com.velnovio.login.fragment;

import com.velnovio.data_module.enitiy.UserInfo;

import kotlin.jvm.functions.Function1;

public final class SmsCodeUserInfoCallback implements Function1 {
    public final SmsCodeFragment fragment;

    public SmsCodeUserInfoCallback(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.onUserInfoEvent((UserInfo) value);
        return null;
    }
}
