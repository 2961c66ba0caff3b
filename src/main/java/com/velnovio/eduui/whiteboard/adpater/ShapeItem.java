/*
 * Shape cell with four icons for CheckableItem and its own shape type; it does not extend
 * PxxEduApplianceInfo, so ToolItemAdapter reads its word through getShapeType.
 */
package com.velnovio.eduui.whiteboard.adpater;

import com.base.whiteboard.WhiteboardApplianceType;

/** A shape cell. */
public class ShapeItem extends CheckableItem {
    private final WhiteboardApplianceType shapeType;

    public ShapeItem(int icon, int iconSelected, int iconAlt, int iconAltSelected, WhiteboardApplianceType shapeType) {
        super(icon, iconSelected, iconAlt, iconAltSelected);
        this.shapeType = shapeType;
    }

    public WhiteboardApplianceType getShapeType() { return shapeType; }
}
