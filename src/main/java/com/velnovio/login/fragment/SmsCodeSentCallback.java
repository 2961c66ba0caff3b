/*
 * Raw Function1 wrapper for SmsCodeFragment; the value is not cast, so onCodeSentEvent receives
 * whatever type the caller supplies, and the fragment stays reachable through the public field.
 */
package com.velnovio.login.fragment;

import kotlin.jvm.functions.Function1;

/**
 * Success handler for the SMS code request; forwards the value to onCodeSentEvent and
 * returns null.
 */
public final class SmsCodeSentCallback implements Function1 {
    public final SmsCodeFragment fragment;

    public SmsCodeSentCallback(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.onCodeSentEvent(value);
        return null;
    }
}
