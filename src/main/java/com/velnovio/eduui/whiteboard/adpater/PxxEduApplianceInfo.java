/*
 * Base for panel cells that stand for a whiteboard tool: it passes four icons up to CheckableItem
 * and keeps the appliance type, which ToolItemAdapter turns into the cell's word.
 */
package com.velnovio.eduui.whiteboard.adpater;

import com.base.whiteboard.WhiteboardApplianceType;

/** A whiteboard tool in the panel. */
public abstract class PxxEduApplianceInfo extends CheckableItem {
    private final WhiteboardApplianceType applianceType;

    protected PxxEduApplianceInfo(int icon, int iconSelected, int iconAlt, int iconAltSelected, WhiteboardApplianceType applianceType) {
        super(icon, iconSelected, iconAlt, iconAltSelected);
        this.applianceType = applianceType;
    }

    public WhiteboardApplianceType getApplianceType() { return applianceType; }
}
