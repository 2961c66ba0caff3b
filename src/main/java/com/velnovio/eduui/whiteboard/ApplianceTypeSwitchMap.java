/*
 * Maps each whiteboard appliance type to a small case number so a switch can branch on it. The
 * table is filled once, when the class loads.
 */
package com.velnovio.eduui.whiteboard;

import com.base.whiteboard.WhiteboardApplianceType;

public final class ApplianceTypeSwitchMap {
    /**
     * Sized by the enum's value count and indexed by ordinal; any type not assigned below keeps
     * the default 0.
     */
    public static final int[] CASES = new int[WhiteboardApplianceType.values().length];

    static {
        // Case numbers run 1 to 7 in this order.
        CASES[WhiteboardApplianceType.Text.ordinal()] = 1;
        CASES[WhiteboardApplianceType.Pen.ordinal()] = 2;
        CASES[WhiteboardApplianceType.Shape.ordinal()] = 3;
        CASES[WhiteboardApplianceType.Line.ordinal()] = 4;
        CASES[WhiteboardApplianceType.Arrow.ordinal()] = 5;
        CASES[WhiteboardApplianceType.Circle.ordinal()] = 6;
        CASES[WhiteboardApplianceType.Rect.ordinal()] = 7;
    }
}
