/*
 * Wraps the layout's handleReportResult as a Kotlin (ResultBuilder) -> Unit function and passes
 * the result through unchanged.
 */
package com.jalnelia.aclass.view;

import com.velnovio.data_module.ResultBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A progress report's callbacks: the answer goes to ReportIndexListener. */
public class ReportListener implements Function1<ResultBuilder, Unit> {
    private final ReplayLayout layout;

    public ReportListener(ReplayLayout layout) {
        this.layout = layout;
    }

    @Override
    public Unit invoke(ResultBuilder value) {
        return layout.handleReportResult(value);
    }
}
