/*
 * Raw Function1 wrapper holding its fragment in a public field; the incoming value goes on without
 * a cast, and invoke returns null whatever the fragment does.
 */
package com.velnovio.login.fragment;

import kotlin.jvm.functions.Function1;

/**
 * Success handler for the SMS code request; it starts the countdown through
 * onCodeSentEvent.
 */
public final class ResetCodeSentCallback implements Function1 {
    public final ResetPasswordFragment fragment;

    public ResetCodeSentCallback(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.onCodeSentEvent(value);
        return null;
    }
}
