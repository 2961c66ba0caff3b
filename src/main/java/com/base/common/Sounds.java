/*
 * Holds the raw resource ids of the alarm and prompt sounds.
 */
package com.base.common;

import com.jalnelia.aclass.R;

/**
 * Raw sound ids of the base views.
 */
public final class Sounds {
    public static final int alarm = R.raw.alarm;
    public static final int prompt = R.raw.prompt;

    private Sounds() {
    }
}
