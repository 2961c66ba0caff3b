/*
 * Loads a drawable, sizes its bounds and sets it as the text view's only compound drawable.
 */
package com.base.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Compound drawables on text views.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * Puts the drawable beside the text, with padding in dp; a size of WRAP_CONTENT (-2) keeps the
     * drawable's own size, otherwise it is the side in dp. Side: 0 left, 1 top, 2 right, 3 bottom.
     */
    public static void setTextViewDrawable(int drawableRes, TextView view, int paddingDp, int sizeDp, int side) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableRes);
        // Nothing changes when no drawable comes back.
        if (drawable == null) {
            return;
        }
        // sizeDp 24 at density 2 gives a 48 by 48 px square; WRAP_CONTENT keeps the drawable's
        // intrinsic width and height.
        int width = sizeDp == ViewGroup.LayoutParams.WRAP_CONTENT ? drawable.getIntrinsicWidth() : DisplayUtils.dpToPx(view.getContext(), sizeDp);
        int height = sizeDp == ViewGroup.LayoutParams.WRAP_CONTENT ? drawable.getIntrinsicHeight() : DisplayUtils.dpToPx(view.getContext(), sizeDp);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they must be
        // set first.
        drawable.setBounds(0, 0, width, height);
        // The other three slots stay null, clearing any drawable on those sides; a side outside 0
        // to 3 throws.
        Drawable[] drawables = new Drawable[4];
        drawables[side] = drawable;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        view.setCompoundDrawablePadding(DisplayUtils.dpToPx(view.getContext(), paddingDp));
    }
}
