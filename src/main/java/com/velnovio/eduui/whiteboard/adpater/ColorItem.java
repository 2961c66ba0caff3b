/*
 * A pen colour cell, built from an icon pair and a colour int.
 */
package com.velnovio.eduui.whiteboard.adpater;

public class ColorItem extends PxxEduPenColorInfo {
    public ColorItem(int icon, int iconSelected, int color) {
        super(icon, iconSelected, color);
    }
}
