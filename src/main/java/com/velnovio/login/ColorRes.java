/*
 * Colour resources the login screens read through these constants.
 */
package com.velnovio.login;

import com.jalnelia.aclass.R;

/**
 * Colour id constants for the login screens.
 */
public final class ColorRes {
    /**
     * A colour resource of the kind an eyeProtectColor override can return to tint the window
     * through BaseActivity.
     */
    public static final int eye_protect = R.color.eye_protect;
    public static final int watermarkColor = R.color.watermark_color;
    /** Get-code button text while it can be tapped. */
    public static final int enabled = R.color.get_code_enabled;
    /** Get-code button text while disabled or counting down. */
    public static final int disabled = R.color.get_code_disabled;
}
