/*
 * Gathers the R.layout ids of the bound layouts as constants in one class, which the binding
 * classes pass to inflateInternal when they inflate their layout.
 */
package com.lanrivex.res;

import com.jalnelia.aclass.R;

/** Layout ids of the data-bound layouts. */
public final class LayoutIds {
    /**
     * Each value is read from R when this class is initialized, so renaming a layout file means
     * changing its R reference here.
     */
    public static final int itemMainTools = R.layout.item_main_tools;
    public static final int whiteboardClassToolsColorItem = R.layout.whiteboard_class_tools_color_item;
    public static final int whiteboardToolsItemView = R.layout.whiteboard_tools_item_view;
    public static final int layoutWhiteboardMainTools = R.layout.layout_whiteboard_main_tools;
    public static final int pxxWhiteboardClassSecondToolsView = R.layout.pxx_whiteboard_class_second_tools_view;
    public static final int courseSettingDialog = R.layout.course_setting_dialog;
    public static final int courseUserDialog = R.layout.course_user_dialog;
    public static final int fragmentCourseViewPager = R.layout.fragment_course_view_pager;
    public static final int itemCourseContent = R.layout.item_course_content;
    public static final int itemCourseHeader = R.layout.item_course_header;
    public static final int itemCourseHistoryContent = R.layout.item_course_history_content;
    public static final int layoutCoursePageTools = R.layout.layout_course_page_tools;
    public static final int layoutCourseSwitch = R.layout.layout_course_switch;
    public static final int layoutCourseTab = R.layout.layout_course_tab;
    public static final int layoutRankItem = R.layout.layout_rank_item;
    public static final int viewCourseMemberListLayout = R.layout.view_course_member_list_layout;
    public static final int viewCustomImageTextView = R.layout.view_custom_image_text_view;

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private LayoutIds() {
    }
}
