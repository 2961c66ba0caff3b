/*
 * Raw Function1 wrapper around ResetPasswordFragment; a value that is not a ResultBuilder throws
 * ClassCastException before the fragment sees it, and invoke always returns null.
 */
package com.velnovio.login.fragment;

import com.velnovio.data_module.ResultBuilder;

import kotlin.jvm.functions.Function1;

/**
 * Observer for the sendSms result; it casts to ResultBuilder, then onSendResultEvent attaches
 * the success and error handlers.
 */
public final class ResetSendResultCallback implements Function1 {
    public final ResetPasswordFragment fragment;

    public ResetSendResultCallback(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.onSendResultEvent((ResultBuilder) value);
        return null;
    }
}
