/*
 * Raw Function1 wrapper around SmsCodeFragment.onVerifyResultEvent; a value of another type throws
 * ClassCastException, and invoke returns null whatever the fragment does.
 */
package com.velnovio.login.fragment;

import com.velnovio.data_module.ResultBuilder;

import kotlin.jvm.functions.Function1;

/**
 * Observer for the login result; it casts to ResultBuilder and binds the verify success and error
 * handlers.
 */
public final class SmsCodeLoginResultCallback implements Function1 {
    public final SmsCodeFragment fragment;

    public SmsCodeLoginResultCallback(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.onVerifyResultEvent((ResultBuilder) value);
        return null;
    }
}
