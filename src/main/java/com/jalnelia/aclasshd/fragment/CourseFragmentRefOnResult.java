/*
 * Adapts CourseFragment.onResult to a Kotlin Function1: invoke casts its argument to
 * ResultBuilder, forwards it and returns null, so an argument of another type throws
 * ClassCastException.
 */
package com.jalnelia.aclasshd.fragment;

import com.velnovio.data_module.ResultBuilder;

import kotlin.jvm.functions.Function1;

public final class CourseFragmentRefOnResult implements Function1 {
    public final CourseFragment fragment;

    public CourseFragmentRefOnResult(CourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object resultBuilder) {
        fragment.onResult((ResultBuilder) resultBuilder);
        return null;
    }
}
