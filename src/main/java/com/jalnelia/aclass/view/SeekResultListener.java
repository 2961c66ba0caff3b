/*
 * Wraps the layout's handleSeekReport as a Kotlin (ReplayReport) -> Unit function and passes the
 * report through unchanged.
 */
package com.jalnelia.aclass.view;

import com.velnovio.data_module.enitiy.ReplayReport;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The saved replay position: the layout seeks there and keeps the report index. */
public class SeekResultListener implements Function1<ReplayReport, Unit> {
    private final ReplayLayout layout;

    public SeekResultListener(ReplayLayout layout) {
        this.layout = layout;
    }

    @Override
    public Unit invoke(ReplayReport value) {
        return layout.handleSeekReport(value);
    }
}
