/*
 * Precomputes an integer code per tool in arrays indexed by enum ordinal, so a lookup is a single
 * array read.
 */
package com.evdedex.edu.component.whiteboard

import com.base.whiteboard.WhiteboardApplianceType

/**
 * The tool panel's branches by tool. TYPE_MAP: 1 a shape tool, 4 a tool that only reports its
 * click (the camera), 0 any other tool. MENU_TYPE_MAP: the tool's sub-menu, 1 and 5 pen colours
 * (pen, text), 2 none, 6 to 10 shapes and colours.
 */
object ApplianceSwitchMaps {
    /**
     * Tools not in the pairs keep the array's default 0, and a later pair for the same tool
     * overwrites an earlier one. Example: Camera to 4 sets index 10, which is Camera's ordinal.
     */
    private fun map(vararg pairs: Pair<WhiteboardApplianceType, Int>) =
        IntArray(WhiteboardApplianceType.values().size).also { a -> pairs.forEach { a[it.first.ordinal] = it.second } }

    @JvmField
    val TYPE_MAP = map(WhiteboardApplianceType.Shape to 1, WhiteboardApplianceType.Camera to 4)

    @JvmField
    val MENU_TYPE_MAP = map(
        WhiteboardApplianceType.Pen to 1, WhiteboardApplianceType.Text to 5,
        WhiteboardApplianceType.Clicker to 2, WhiteboardApplianceType.Select to 2, WhiteboardApplianceType.Eraser to 2,
        WhiteboardApplianceType.Shape to 6, WhiteboardApplianceType.Line to 7, WhiteboardApplianceType.Arrow to 8,
        WhiteboardApplianceType.Circle to 9, WhiteboardApplianceType.Rect to 10
    )
}
