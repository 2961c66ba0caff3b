package com.velnovio.login;

/**
 * Drawable id; SmsCodeFragment draws it beside the version text in test environments.
 */
public final class DrawableIds {
    public static final int watermark = 2131232014;
}
