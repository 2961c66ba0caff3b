/*
 * Collects integer ids: four fixed constants, and three dimension ids taken from the generated R
 * class, which follow the resource build.
 */
package com.velnovio.login;

import com.jalnelia.aclass.R;

public final class ViewIds {
    public static final int res_7f070107 = 2131165447;
    public static final int res_7f070414 = 2131166228;
    public static final int res_7f07071c = 2131167004;
    public static final int res_7f070723 = 2131167011;

    /** Dimension ids read with getDimensionPixelSize. */
    public static final int watermarkBottomMargin = R.dimen.watermark_bottom_margin;
    public static final int textSizeSmall = R.dimen.text_size_small;
    public static final int textSizeLarge = R.dimen.text_size_large;
}
