/*
 * An immutable holder for the selected tool: a tool change means building a new state, not
 * changing this one.
 */
package com.base.whiteboard;

/** The whiteboard tool strip's state: the selected tool. */
public class WhiteboardState {
    private final WhiteboardApplianceType applianceType;

    public WhiteboardState(WhiteboardApplianceType applianceType) {
        this.applianceType = applianceType;
    }

    public WhiteboardApplianceType getApplianceType() {
        return applianceType;
    }
}
