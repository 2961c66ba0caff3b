/*
 * Maps every tool and colour of the whiteboard panel to a drawable id. All of them come down to
 * four tool drawables (plain, checked, dark, dark checked) and two colour drawables (plain,
 * checked). The four ids per tool follow the order of CheckableItem's four-icon constructor: icon,
 * iconSelected, iconAlt, iconAltSelected. Every tool therefore looks alike; only the checked state
 * and the board type change how it looks.
 */
package com.velnovio.eduui;

import com.jalnelia.aclass.R;

/** The tool panel's icons: plain placeholders, one look for tools (another for the dark board) and one for colours, each with a checked form. */
public final class EduUiResources {
    /**
     * The constructor is private, so the class only holds constants and is never instantiated.
     */
    private EduUiResources() {
    }

    /**
     * The clicker's four ids, in constructor order, are plain, checked, dark and dark checked.
     */
    public static final int clickerIcon = R.drawable.wb_tool;
    /**
     * This is the checked form. CheckableItem.getIcon uses it only when the item is checked and
     * the board is not dark.
     */
    public static final int clickerIconSelected = R.drawable.wb_tool_selected;
    /**
     * This is the dark-board form, chosen by CheckableItem.getIcon when
     * CourseSession.getCourseType() is 1.
     */
    public static final int clickerIconAlt = R.drawable.wb_tool_alt;
    public static final int clickerIconAltSelected = R.drawable.wb_tool_alt_selected;
    public static final int selectIcon = R.drawable.wb_tool;
    public static final int selectIconSelected = R.drawable.wb_tool_selected;
    public static final int selectIconAlt = R.drawable.wb_tool_alt;
    public static final int selectIconAltSelected = R.drawable.wb_tool_alt_selected;
    /**
     * Extra icons have only a plain form, the same wb_tool drawable, with no checked or dark
     * variant.
     */
    public static final int selectExtraIcon = R.drawable.wb_tool;
    public static final int penIcon = R.drawable.wb_tool;
    public static final int penIconSelected = R.drawable.wb_tool_selected;
    public static final int penIconAlt = R.drawable.wb_tool_alt;
    public static final int penIconAltSelected = R.drawable.wb_tool_alt_selected;
    public static final int penExtraIcon = R.drawable.wb_tool;
    public static final int shapeIcon = R.drawable.wb_tool;
    public static final int shapeIconSelected = R.drawable.wb_tool_selected;
    public static final int shapeIconAlt = R.drawable.wb_tool_alt;
    public static final int shapeIconAltSelected = R.drawable.wb_tool_alt_selected;
    public static final int textIcon = R.drawable.wb_tool;
    public static final int textIconSelected = R.drawable.wb_tool_selected;
    public static final int textIconAlt = R.drawable.wb_tool_alt;
    public static final int textIconAltSelected = R.drawable.wb_tool_alt_selected;
    public static final int textExtraIcon = R.drawable.wb_tool;
    public static final int eraserIcon = R.drawable.wb_tool;
    public static final int eraserIconSelected = R.drawable.wb_tool_selected;
    public static final int eraserIconAlt = R.drawable.wb_tool_alt;
    public static final int eraserIconAltSelected = R.drawable.wb_tool_alt_selected;
    /**
     * The camera has only a plain icon; nothing here gives it a checked or dark look.
     */
    public static final int cameraIcon = R.drawable.wb_tool;
    /**
     * All colours share wb_color and wb_color_selected and have no dark pair. In CheckableItem's
     * two-icon form, the dark board reuses these same ids.
     */
    public static final int redIcon = R.drawable.wb_color;
    public static final int redIconSelected = R.drawable.wb_color_selected;
    /**
     * Black, like every colour, uses the same two drawables. ColorItem takes the colour as a
     * separate int next to these icon ids.
     */
    public static final int blackIcon = R.drawable.wb_color;
    public static final int blackIconSelected = R.drawable.wb_color_selected;
    public static final int greenIcon = R.drawable.wb_color;
    public static final int greenIconSelected = R.drawable.wb_color_selected;
    public static final int purpleIcon = R.drawable.wb_color;
    public static final int purpleIconSelected = R.drawable.wb_color_selected;
    public static final int blueIcon = R.drawable.wb_color;
    public static final int blueIconSelected = R.drawable.wb_color_selected;
    public static final int grayIcon = R.drawable.wb_color;
    public static final int grayIconSelected = R.drawable.wb_color_selected;
    public static final int yellowIcon = R.drawable.wb_color;
    public static final int yellowIconSelected = R.drawable.wb_color_selected;
    public static final int pinkIcon = R.drawable.wb_color;
    public static final int pinkIconSelected = R.drawable.wb_color_selected;
    /**
     * Line, arrow, circle and rect reuse the same four tool drawables, so these ids alone do not
     * tell the shapes apart.
     */
    public static final int lineIcon = R.drawable.wb_tool;
    public static final int lineIconSelected = R.drawable.wb_tool_selected;
    public static final int lineIconAlt = R.drawable.wb_tool_alt;
    public static final int lineIconAltSelected = R.drawable.wb_tool_alt_selected;
    public static final int arrowIcon = R.drawable.wb_tool;
    public static final int arrowIconSelected = R.drawable.wb_tool_selected;
    public static final int arrowIconAlt = R.drawable.wb_tool_alt;
    public static final int arrowIconAltSelected = R.drawable.wb_tool_alt_selected;
    public static final int circleIcon = R.drawable.wb_tool;
    public static final int circleIconSelected = R.drawable.wb_tool_selected;
    public static final int circleIconAlt = R.drawable.wb_tool_alt;
    public static final int circleIconAltSelected = R.drawable.wb_tool_alt_selected;
    public static final int rectIcon = R.drawable.wb_tool;
    public static final int rectIconSelected = R.drawable.wb_tool_selected;
    public static final int rectIconAlt = R.drawable.wb_tool_alt;
    public static final int rectIconAltSelected = R.drawable.wb_tool_alt_selected;
}
