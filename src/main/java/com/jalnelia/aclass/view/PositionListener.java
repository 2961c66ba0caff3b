/*
 * Wraps the layout's handleSeekResult as a Kotlin one-argument function, so Java code can pass it
 * where a (ResultBuilder) -> Unit is expected.
 */
package com.jalnelia.aclass.view;

import com.velnovio.data_module.ResultBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The replay position request's callbacks: the answer goes to SeekResultListener. */
public class PositionListener implements Function1<ResultBuilder, Unit> {
    private final ReplayLayout layout;

    public PositionListener(ReplayLayout layout) {
        this.layout = layout;
    }

    @Override
    public Unit invoke(ResultBuilder value) {
        return layout.handleSeekResult(value);
    }
}
