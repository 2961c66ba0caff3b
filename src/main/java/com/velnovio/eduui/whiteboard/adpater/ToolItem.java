/*
 * Concrete tool cell that passes its four icons and appliance type to PxxEduApplianceInfo, so
 * ToolItemAdapter labels it by that type's enum name.
 */
package com.velnovio.eduui.whiteboard.adpater;

import com.base.whiteboard.WhiteboardApplianceType;

/** A tool cell; its extra icon is not drawn in this build. */
public class ToolItem extends PxxEduApplianceInfo {
    public ToolItem(int icon, int iconSelected, int iconAlt, int iconAltSelected, int extraIcon, WhiteboardApplianceType type) {
        super(icon, iconSelected, iconAlt, iconAltSelected, type);
    }
}
