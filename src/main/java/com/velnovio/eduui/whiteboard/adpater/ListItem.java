/*
 * Describes a tool panel cell by its layout type, its disabled flag and its icon.
 */
package com.velnovio.eduui.whiteboard.adpater;

/** A cell of the tool panel: type 1 fills one grid cell, any other type a whole row. */
public interface ListItem {
    int getItemType();

    boolean isDisabled();

    /** The drawable to show, -1 for none. */
    int getIcon();
}
