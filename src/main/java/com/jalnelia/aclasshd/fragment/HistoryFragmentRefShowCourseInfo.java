package com.jalnelia.aclasshd.fragment;

import com.velnovio.data_module.enitiy.CourseInfo;

import kotlin.jvm.functions.Function2;

public final class HistoryFragmentRefShowCourseInfo implements Function2 {
    public final HistoryFragment fragment;

    public HistoryFragmentRefShowCourseInfo(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object courseInfo, Object iArr) {
        fragment.showCourseInfo((CourseInfo) courseInfo, (int[]) iArr);
        return null;
    }
}
