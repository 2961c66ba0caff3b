/*
 * Two separate text helpers: a cut-off by character count and a font's line height.
 */
package com.base.utils;

import android.graphics.Paint;

public final class StringUtils {
    /** The first maxChars characters and "..." when the text is longer. */
    public static String ellipsize(String text, int maxChars) {
        if (text == null || text.length() <= maxChars) return text;
        // ellipsize("classroom", 5) gives "class..."; the result can be three characters longer
        // than maxChars.
        return text.substring(0, maxChars) + "...";
    }

    /** The height of one line in the paint's font, rounded up. */
    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
