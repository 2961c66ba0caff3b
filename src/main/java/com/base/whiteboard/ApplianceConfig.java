/*
 * Holds the tool panel's current choice; the pen colour is read from SessionHelper once, when the
 * object is built.
 */
package com.base.whiteboard;

import com.jalnelia.SessionHelper;

/** The whiteboard tool and pen colour picked in the tool panel (the pen and the session's pen colour at first). */
public class ApplianceConfig {
    private WhiteboardApplianceType applianceType = WhiteboardApplianceType.Pen;
    /**
     * Later SessionHelper colour changes are not seen here until setPenColor is called.
     */
    private Integer penColor = SessionHelper.getPenColor();

    public WhiteboardApplianceType getApplianceType() { return applianceType; }
    public void setApplianceType(WhiteboardApplianceType type) { applianceType = type; }
    public Integer getPenColor() { return penColor; }
    public void setPenColor(int color) { penColor = color; }
}
