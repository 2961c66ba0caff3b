/*
 * Adapts CourseFragment.showConnectCourse to a Kotlin Function1: invoke casts its argument to
 * ConnectCourse, forwards it and returns null, so an argument of another type throws
 * ClassCastException.
 */
package com.jalnelia.aclasshd.fragment;

import com.velnovio.data_module.enitiy.ConnectCourse;

import kotlin.jvm.functions.Function1;

public final class CourseFragmentRefShowConnectCourse implements Function1 {
    public final CourseFragment fragment;

    public CourseFragmentRefShowConnectCourse(CourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object connectCourse) {
        fragment.showConnectCourse((ConnectCourse) connectCourse);
        return null;
    }
}
