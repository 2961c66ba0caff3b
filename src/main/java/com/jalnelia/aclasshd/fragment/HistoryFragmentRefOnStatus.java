/*
 * Adapts HistoryFragment.onStatus to a Kotlin Function1: invoke casts its argument to
 * ResultBuilder, forwards it and returns null, so an argument of another type throws
 * ClassCastException.
 */
package com.jalnelia.aclasshd.fragment;

import com.velnovio.data_module.ResultBuilder;

import kotlin.jvm.functions.Function1;

public final class HistoryFragmentRefOnStatus implements Function1 {
    public final HistoryFragment fragment;

    public HistoryFragmentRefOnStatus(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object resultBuilder) {
        fragment.onStatus((ResultBuilder) resultBuilder);
        return null;
    }
}
