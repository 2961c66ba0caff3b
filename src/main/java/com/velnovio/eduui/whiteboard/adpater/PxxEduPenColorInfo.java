/*
 * Base for colour cells: keeps the colour value that ToolItemAdapter paints onto the cell's icon
 * drawable.
 */
package com.velnovio.eduui.whiteboard.adpater;

/** A pen colour in the panel. */
public abstract class PxxEduPenColorInfo extends CheckableItem {
    private final Integer color;

    protected PxxEduPenColorInfo(int icon, int iconSelected, Integer color) {
        super(icon, iconSelected);
        this.color = color;
    }

    public Integer getColor() { return color; }
}
