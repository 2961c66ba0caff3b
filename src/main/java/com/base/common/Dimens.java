/*
 * Collects the countdown dot's height and its top and right margins as dimension resource ids, so
 * views read them from one class.
 */
package com.base.common;

import com.jalnelia.aclass.R;

/**
 * Dimension ids of the base views.
 */
public final class Dimens {
    public static final int countdownDotHeight = R.dimen.countdown_dot_height;
    public static final int countdownDotTopMargin = R.dimen.countdown_dot_top_margin;
    public static final int countdownDotRightMargin = R.dimen.countdown_dot_right_margin;

    private Dimens() {
    }
}
