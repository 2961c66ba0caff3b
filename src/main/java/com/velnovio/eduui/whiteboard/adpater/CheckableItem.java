/*
 * Holds four icon ids and a checked flag. getIcon picks among them from the checked state and from
 * the course type, which it reads from CourseSession on every call.
 */
package com.velnovio.eduui.whiteboard.adpater;

import com.jalnelia.aclass.CourseSession;

/** A one-cell item with a plain and a checked icon, and their alternatives for the dark board (board type 1). */
public abstract class CheckableItem implements ListItem {
    private final int icon;
    private final int iconSelected;
    private final int iconAlt;
    private final int iconAltSelected;
    private boolean checked;

    protected CheckableItem(int icon, int iconSelected) {
        // The two-icon form reuses the plain and checked ids for the dark board.
        this(icon, iconSelected, icon, iconSelected);
    }

    protected CheckableItem(int icon, int iconSelected, int iconAlt, int iconAltSelected) {
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.iconAlt = iconAlt;
        this.iconAltSelected = iconAltSelected;
    }

    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isChecked() { return checked; }
    @Override public int getItemType() { return 1; }
    @Override public boolean isDisabled() { return false; }
    @Override public int getIcon() {
        boolean dark = CourseSession.getCourseType() == 1;
        // A checked item whose iconSelected is -1 shows its plain or dark icon. A checked item on
        // the dark board, with valid ids, gets iconAltSelected.
        return checked && iconSelected != -1 ? (dark ? iconAltSelected : iconSelected) : dark ? iconAlt : icon;
    }
}
