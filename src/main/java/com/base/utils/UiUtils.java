/*
 * Builds a single-colour ColorStateList and sets it as the view's background tint through
 * ViewCompat, which also handles older platform versions.
 */
package com.base.utils;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;

/** Applies the classroom's custom colours to views. */
public final class UiUtils {
    private UiUtils() {
    }

    /** Tints the view's background; a null colour keeps the layout's own. */
    public static void applyTint(View view, Integer color) {
        if (color != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }
}
