/*
 * Collects the R.id values of the views that the binding classes look up, so those classes name
 * each view through one constant. One id can serve several layouts, as addCourse does for the
 * course switch and the course tab.
 */
package com.lanrivex.res;

import com.jalnelia.aclass.R;

/** View ids of the data-bound layouts. */
public final class ViewIds {
    public static final int buttonGroup = R.id.button_group;
    public static final int cardView = R.id.card_view;
    /**
     * The ids content, close, title, sectionText and the option, divider and footer ids match the
     * fields of CourseSettingDialogBinding. That class receives its views through its constructor,
     * not from these constants.
     */
    public static final int content = R.id.content;
    public static final int firstToolToggle = R.id.first_tool_toggle;
    public static final int groupFirstButton = R.id.group_first_button;
    public static final int groupSecondButton = R.id.group_second_button;
    public static final int itemList = R.id.item_list;
    public static final int bottomDivider = R.id.bottom_divider;
    public static final int close = R.id.close;
    public static final int firstEntryIcon = R.id.first_entry_icon;
    public static final int firstEntryText = R.id.first_entry_text;
    public static final int firstOptionLayout = R.id.first_option_layout;
    public static final int firstOptionText = R.id.first_option_text;
    public static final int firstTableRow = R.id.first_table_row;
    public static final int firstTableText = R.id.first_table_text;
    public static final int firstToggle = R.id.first_toggle;
    public static final int footerIcon = R.id.footer_icon;
    public static final int footerLayout = R.id.footer_layout;
    public static final int footerNote = R.id.footer_note;
    public static final int footerSubtitle = R.id.footer_subtitle;
    public static final int footerText = R.id.footer_text;
    public static final int fourthToggle = R.id.fourth_toggle;
    public static final int leadingToolButton = R.id.leading_tool_button;
    public static final int middleDivider = R.id.middle_divider;
    public static final int middleToolButton = R.id.middle_tool_button;
    public static final int optionTable = R.id.option_table;
    public static final int panelToggle = R.id.panel_toggle;
    public static final int plToolsText = R.id.pl_tools_text;
    public static final int secondEntryIcon = R.id.second_entry_icon;
    public static final int secondEntryText = R.id.second_entry_text;
    public static final int secondOptionLayout = R.id.second_option_layout;
    public static final int secondOptionText = R.id.second_option_text;
    public static final int secondTableRow = R.id.second_table_row;
    public static final int secondTableText = R.id.second_table_text;
    public static final int secondToggle = R.id.second_toggle;
    public static final int secondToolToggle = R.id.second_tool_toggle;
    public static final int sectionText = R.id.section_text;
    public static final int thirdEntryIcon = R.id.third_entry_icon;
    public static final int thirdEntryText = R.id.third_entry_text;
    public static final int thirdOptionLayout = R.id.third_option_layout;
    public static final int thirdOptionText = R.id.third_option_text;
    public static final int thirdTableRow = R.id.third_table_row;
    public static final int thirdTableText = R.id.third_table_text;
    public static final int thirdToggle = R.id.third_toggle;
    public static final int title = R.id.title;
    public static final int toolPanel = R.id.tool_panel;
    public static final int toolsBar = R.id.tools_bar;
    public static final int topDivider = R.id.top_divider;
    public static final int trailingToolButton = R.id.trailing_tool_button;
    /**
     * customIv and customTv key CustomImageTextViewBinding's id map, at slots 1 and 2.
     */
    public static final int customIv = R.id.custom_iv;
    public static final int customTv = R.id.custom_tv;
    /**
     * closeBtn, rvList and addCourse are slots 1 to 3 of LayoutCourseSwitchBinding's map.
     * addCourse is also slot 5 of LayoutCourseTabBinding's map, where it is cast to an ImageView
     * instead of a TextView.
     */
    public static final int closeBtn = R.id.close_btn;
    public static final int rvList = R.id.rv_list;
    public static final int addCourse = R.id.add_course;
    /**
     * courseTabContainer, whiteBoard, redDot and courseTab fill slots 1 to 4 of
     * LayoutCourseTabBinding's map.
     */
    public static final int courseTabContainer = R.id.course_tab_container;
    public static final int whiteBoard = R.id.white_board;
    public static final int redDot = R.id.red_dot;
    public static final int courseTab = R.id.course_tab;
    /**
     * actionText through userGroup, in this order, are slots 1 to 11 of
     * CourseMemberListBindingImpl's map, and each slot decides which constructor argument its view
     * becomes.
     */
    public static final int actionText = R.id.action_text;
    public static final int courseImage = R.id.course_image;
    public static final int courseName = R.id.course_name;
    public static final int emptyTitle = R.id.empty_title;
    public static final int memberList = R.id.member_list;
    public static final int nameText = R.id.name_text;
    public static final int statusText = R.id.status_text;
    public static final int subtitleText = R.id.subtitle_text;
    public static final int courseCode = R.id.course_code;
    public static final int courseMemberRefresh = R.id.course_member_refresh;
    public static final int userGroup = R.id.user_group;

    /**
     * Private, so the class stays a holder of constants.
     */
    private ViewIds() {
    }
}
