package com.base.common;

import com.jalnelia.aclass.R;

/**
 * View ids of the base views.
 */
public final class ViewIds {
    public static final int dialogTitle = R.id.dialog_title;
    public static final int dialogMessage = R.id.dialog_message;
    public static final int dialogPositive = R.id.dialog_positive;
    public static final int dialogNegative = R.id.dialog_negative;
    public static final int dialogButtonDivider = R.id.dialog_button_divider;
    public static final int refreshAnimation = R.id.refresh_animation;

    private ViewIds() {
    }
}
