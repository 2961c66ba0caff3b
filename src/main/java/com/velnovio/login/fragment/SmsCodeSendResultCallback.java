/*
 * Raw Function1 wrapper that routes SMS send results to SmsCodeFragment.onSendResultEvent; the
 * unchecked cast throws on any other value type, and the fragment is held in a public final field.
 */
package com.velnovio.login.fragment;

import com.velnovio.data_module.ResultBuilder;

import kotlin.jvm.functions.Function1;

/**
 * Observer for the sendSms result; it casts to ResultBuilder and binds the send success and error
 * handlers.
 */
public final class SmsCodeSendResultCallback implements Function1 {
    public final SmsCodeFragment fragment;

    public SmsCodeSendResultCallback(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.onSendResultEvent((ResultBuilder) value);
        return null;
    }
}
