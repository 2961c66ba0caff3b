/*
 * Collects the four transition animation resources in one place, so replacing a value changes
 * every screen that reads that constant.
 */
package com.velnovio.login;

import com.jalnelia.aclass.R;

/**
 * Fragment transition animation ids; each name is the role its animation is made for.
 */
public final class AnimRes {
    public static final int enterAnim = R.anim.slide_in_right;
    public static final int exitAnim = R.anim.slide_out_left;
    public static final int popEnterAnim = R.anim.slide_in_left;
    public static final int popExitAnim = R.anim.slide_out_right;
}
