/*
 * Shows toasts from any context. showRes looks up the string and places the toast by gravity with
 * zero offsets. showCustom takes the offsets explicitly.
 */
package com.jalnelia.aclass.utils;

import android.content.Context;
import android.widget.Toast;

/** Toasts: duration 0 short, 1 long; gravity as in android.view.Gravity. */
public final class ToastUtils {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showRes(Context context, int resId, int duration, int gravity) {
        showCustom(context, context.getString(resId), duration, gravity, 0, 0);
    }

    public static void showCustom(Context context, String text, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, text, duration);
        // The offsets are in pixels from the gravity's anchor point.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
