/*
 * Adapts CourseFragment.pickCourseware to the adapter's two-argument courseware callback, casting
 * the course and the index array, forwarding them and returning null as the result.
 */
package com.jalnelia.aclasshd.fragment;

import com.velnovio.data_module.enitiy.CourseInfo;

import kotlin.jvm.functions.Function2;

public final class CourseFragmentRefPickCourseware implements Function2 {
    public final CourseFragment fragment;

    public CourseFragmentRefPickCourseware(CourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object courseInfo, Object iArr) {
        fragment.pickCourseware((CourseInfo) courseInfo, (int[]) iArr);
        return null;
    }
}
