/*
 * Maps courseware type numbers to drawable ids through a fixed array, with one fallback icon.
 */
package com.base.utils;

import com.jalnelia.aclass.R;

/**
 * The icon of a courseware type (1 PDF, 2 slides, 3 web page, 4 picture, 5 video).
 */
public final class CoursewareIconUtils {
    private static final int[] ICONS = {R.drawable.icon_cw_pdf, R.drawable.icon_cw_ppt, R.drawable.icon_cw_h5,
            R.drawable.icon_cw_image, R.drawable.icon_cw_video};

    private CoursewareIconUtils() {
    }

    public static int getIconRes(int type) {
        // Type 3 gives ICONS[2], the web-page icon; 0, 6 and negatives fall back to icon_cw_other.
        return type >= 1 && type <= ICONS.length ? ICONS[type - 1] : R.drawable.icon_cw_other;
    }
}
