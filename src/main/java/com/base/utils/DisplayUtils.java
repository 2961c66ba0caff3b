/*
 * Converts dp by multiplying by the display density and rounding to the nearest pixel; 3dp at
 * density 1.5 gives 4.5, which becomes 5.
 */
package com.base.utils;

import android.content.Context;
import android.content.res.Resources;

/** dp to pixels, by a context's density or the system's. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPxSystem(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
