package com.lanrivex.res;

import com.jalnelia.aclass.R;

/** Layout ids of the data-bound layouts. */
public final class LayoutIds {
    public static final int itemMainTools = R.layout.item_main_tools;
    public static final int whiteboardClassToolsColorItem = R.layout.whiteboard_class_tools_color_item;
    public static final int whiteboardToolsItemView = R.layout.whiteboard_tools_item_view;
    public static final int layoutWhiteboardMainTools = R.layout.layout_whiteboard_main_tools;
    public static final int pxxWhiteboardClassSecondToolsView = R.layout.pxx_whiteboard_class_second_tools_view;

    private LayoutIds() {
    }
}
