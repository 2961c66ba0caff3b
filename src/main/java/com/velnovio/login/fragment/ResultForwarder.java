package com.velnovio.login.fragment;

import com.velnovio.data_module.ResultBuilder;

/**
 * Passes the argument to bindResetResultEvent on the fragment and always returns null. The
 * argument must be a ResultBuilder or the cast throws.
 */
public final class ResultForwarder implements kotlin.jvm.functions.Function1 {
    public final ResetPasswordFragment fragment;

    public ResultForwarder(ResetPasswordFragment resetPasswordFragment) {
        this.fragment = resetPasswordFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        this.fragment.bindResetResultEvent((ResultBuilder) obj);
        return null;
    }
}
