package com.velnovio.eduui.whiteboard.adpater;

import com.base.whiteboard.WhiteboardApplianceType;

/** A shape cell; the alternative (dark board) icons are not drawn in this build. */
public class ShapeItem extends CheckableItem {
    private final WhiteboardApplianceType shapeType;

    public ShapeItem(int icon, int iconSelected, int iconAlt, int iconAltSelected, WhiteboardApplianceType shapeType) {
        super(icon, iconSelected);
        this.shapeType = shapeType;
    }

    public WhiteboardApplianceType getShapeType() { return shapeType; }
}
