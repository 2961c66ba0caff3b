package com.lanrivex.res;

import com.jalnelia.aclass.R;

/** View ids of the data-bound layouts. */
public final class ViewIds {
    public static final int buttonGroup = R.id.button_group;
    public static final int cardView = R.id.card_view;
    public static final int content = R.id.content;
    public static final int firstToolToggle = R.id.first_tool_toggle;
    public static final int groupFirstButton = R.id.group_first_button;
    public static final int groupSecondButton = R.id.group_second_button;
    public static final int itemList = R.id.item_list;
    public static final int leadingToolButton = R.id.leading_tool_button;
    public static final int middleToolButton = R.id.middle_tool_button;
    public static final int panelToggle = R.id.panel_toggle;
    public static final int plToolsText = R.id.pl_tools_text;
    public static final int secondToolToggle = R.id.second_tool_toggle;
    public static final int toolPanel = R.id.tool_panel;
    public static final int toolsBar = R.id.tools_bar;
    public static final int trailingToolButton = R.id.trailing_tool_button;

    private ViewIds() {
    }
}
