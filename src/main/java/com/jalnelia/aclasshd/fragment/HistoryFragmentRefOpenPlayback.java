/*
 * Adapts HistoryFragment.openPlayback to Kotlin's Function2, so it can be passed as a two-argument
 * callback; the result is always null.
 */
package com.jalnelia.aclasshd.fragment;

import com.velnovio.data_module.enitiy.CourseInfo;

import kotlin.jvm.functions.Function2;

public final class HistoryFragmentRefOpenPlayback implements Function2 {
    public final HistoryFragment fragment;

    public HistoryFragmentRefOpenPlayback(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object courseInfo, Object iArr) {
        // Wrong argument types fail with ClassCastException here, before the fragment is reached.
        fragment.openPlayback((CourseInfo) courseInfo, (int[]) iArr);
        return null;
    }
}
