/*
 * Its icon of -1 makes ToolItemAdapter clear the cell's image, and it reports itself disabled.
 */
package com.velnovio.eduui.whiteboard.adpater;

/** A full-row gap between the shapes and the colours; not clickable. */
public class SeparatorItem implements ListItem {
    @Override public int getItemType() { return 2; }
    @Override public boolean isDisabled() { return true; }
    @Override public int getIcon() { return -1; }
}
