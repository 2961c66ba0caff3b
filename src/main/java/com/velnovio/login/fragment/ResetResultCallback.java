/*
 * Kotlin Function1 given to observeState for reset results. It casts each value to ResultBuilder
 * and hands it to bindResetResultEvent, which installs the success and error handlers.
 */
package com.velnovio.login.fragment;

import com.velnovio.data_module.ResultBuilder;

public final class ResetResultCallback implements kotlin.jvm.functions.Function1 {
    public final ResetPasswordFragment fragment;

    public ResetResultCallback(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        this.fragment.bindResetResultEvent((ResultBuilder) value);
        return null;
    }
}
