/*
 * Collects the view resource ids the base layouts use, so code looks up dialog, refresh and
 * countdown children through one class that cannot be instantiated.
 */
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
    /**
     * Four ids, one per digit of an mm:ss countdown, minute tens first and second ones last.
     */
    public static final int countdownMinuteTens = R.id.countdown_minute_tens;
    public static final int countdownMinuteOnes = R.id.countdown_minute_ones;
    public static final int countdownSecondTens = R.id.countdown_second_tens;
    public static final int countdownSecondOnes = R.id.countdown_second_ones;

    private ViewIds() {
    }
}
