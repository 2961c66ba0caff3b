package com.velnovio.eduui.whiteboard;

import com.base.whiteboard.WhiteboardApplianceType;

/**
 * Maps each WhiteboardApplianceType ordinal to a fixed case number, so a switch over the enum can
 * select branches by number.
 */
public final class ApplianceTypeSwitchMap {
    /**
     * Sized from values(), so every constant has a slot; constants not set below keep the default
     * 0.
     */
    public static final int[] $SwitchMap$com$base$whiteboard$WhiteboardApplianceType = new int[WhiteboardApplianceType.values().length];

    static {
        // Case numbers run 1 to 7 in this order; callers depend on these exact numbers.
        $SwitchMap$com$base$whiteboard$WhiteboardApplianceType[WhiteboardApplianceType.Text.ordinal()] = 1;
        $SwitchMap$com$base$whiteboard$WhiteboardApplianceType[WhiteboardApplianceType.Pen.ordinal()] = 2;
        $SwitchMap$com$base$whiteboard$WhiteboardApplianceType[WhiteboardApplianceType.Shape.ordinal()] = 3;
        $SwitchMap$com$base$whiteboard$WhiteboardApplianceType[WhiteboardApplianceType.Line.ordinal()] = 4;
        $SwitchMap$com$base$whiteboard$WhiteboardApplianceType[WhiteboardApplianceType.Arrow.ordinal()] = 5;
        $SwitchMap$com$base$whiteboard$WhiteboardApplianceType[WhiteboardApplianceType.Circle.ordinal()] = 6;
        $SwitchMap$com$base$whiteboard$WhiteboardApplianceType[WhiteboardApplianceType.Rect.ordinal()] = 7;
    }
}
