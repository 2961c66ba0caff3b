package com.lanrivex.res;

import com.jalnelia.aclass.R;

/** Layout ids of the data-bound layouts. */
public final class LayoutIds {
    public static final int pxxWhiteboardClassSecondToolsView = R.layout.pxx_whiteboard_class_second_tools_view;

    private LayoutIds() {
    }
}
