package com.velnovio.eduui.whiteboard.adpater;

/** A one-cell item with a plain and a checked icon. */
public abstract class CheckableItem implements ListItem {
    private final int icon;
    private final int iconSelected;
    private boolean checked;

    protected CheckableItem(int icon, int iconSelected) {
        this.icon = icon;
        this.iconSelected = iconSelected;
    }

    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isChecked() { return checked; }
    @Override public int getItemType() { return 1; }
    @Override public boolean isDisabled() { return false; }
    @Override public int getIcon() { return checked && iconSelected != -1 ? iconSelected : icon; }
}
