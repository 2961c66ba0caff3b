/*
 * Holds the countdown dot's drawable resource id for the base views.
 */
package com.base.common;

import com.jalnelia.aclass.R;

/**
 * Drawable ids of the base views.
 */
public final class Drawables {
    public static final int countdownDot = R.drawable.countdown_dot;

    private Drawables() {
    }
}
