/*
 * Exposes the watermark drawable id used by SmsCodeFragment's test-environment watermark.
 */
package com.velnovio.login;

import com.jalnelia.aclass.R;

public final class DrawableIds {
    public static final int watermark = R.drawable.ic_watermark;
}
