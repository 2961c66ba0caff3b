/*
 * Adapts a Kotlin Function1 for ResetPasswordFragment: any success value is forwarded to
 * onResetSuccessEvent, and invoke returns null.
 */
package com.velnovio.login.fragment;

import kotlin.jvm.functions.Function1;

public final class ResetDismissCallback implements Function1 {
    public final ResetPasswordFragment fragment;

    public ResetDismissCallback(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.onResetSuccessEvent(value);
        return null;
    }
}
