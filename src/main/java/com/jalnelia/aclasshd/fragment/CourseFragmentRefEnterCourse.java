/*
 * Adapts CourseFragment.enterCourse to the adapter's two-argument row callback: it casts the
 * course and the index array, forwards them and returns null as the call's result.
 */
package com.jalnelia.aclasshd.fragment;

import com.velnovio.data_module.enitiy.CourseInfo;

import kotlin.jvm.functions.Function2;

public final class CourseFragmentRefEnterCourse implements Function2 {
    public final CourseFragment fragment;

    public CourseFragmentRefEnterCourse(CourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object courseInfo, Object iArr) {
        fragment.enterCourse((CourseInfo) courseInfo, (int[]) iArr);
        return null;
    }
}
