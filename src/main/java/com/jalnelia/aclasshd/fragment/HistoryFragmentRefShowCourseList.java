/*
 * Adapts HistoryFragment.showCourseList to a Kotlin Function1: invoke casts its argument to
 * CourseList, forwards it and returns null, so an argument of another type throws
 * ClassCastException.
 */
package com.jalnelia.aclasshd.fragment;

import com.velnovio.data_module.enitiy.CourseList;

import kotlin.jvm.functions.Function1;

public final class HistoryFragmentRefShowCourseList implements Function1 {
    public final HistoryFragment fragment;

    public HistoryFragmentRefShowCourseList(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object courseList) {
        fragment.showCourseList((CourseList) courseList);
        return null;
    }
}
