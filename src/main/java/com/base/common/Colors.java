/*
 * Holds the code cursor colour resource id for the base views to share.
 */
package com.base.common;

import com.jalnelia.aclass.R;

/**
 * Colour ids of the base views.
 */
public final class Colors {
    public static final int cursor = R.color.code_cursor;

    private Colors() {
    }
}
