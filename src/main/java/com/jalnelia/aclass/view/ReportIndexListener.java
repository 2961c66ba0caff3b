/*
 * Wraps the layout's handleReportIndex as a Kotlin (ReplayReport) -> Unit function and passes each
 * report through unchanged.
 */
package com.jalnelia.aclass.view;

import com.velnovio.data_module.enitiy.ReplayReport;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A progress report's answer: the layout keeps its report index. */
public class ReportIndexListener implements Function1<ReplayReport, Unit> {
    private final ReplayLayout layout;

    public ReportIndexListener(ReplayLayout layout) {
        this.layout = layout;
    }

    @Override
    public Unit invoke(ReplayReport value) {
        return layout.handleReportIndex(value);
    }
}
