/*
 * Sets the status bar colour and icon tone on an Activity's window and keeps views clear of a
 * transparent bar. setTranslucent lets content draw under the bar, which makes setStatusBarPadding
 * or fitStatusBar necessary for views that must stay below it.
 */
package com.velnovio.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.view.HeightProviderPopup;

/**
 * Status bar colours and the padding that keeps content below a transparent bar.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** Pads the view by the status bar's height. */
    public static void setStatusBarPadding(View view) {
        // Adds the status bar height to the padding already set, so calling it twice on the same
        // view pads by twice the height.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + HeightProviderPopup.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Lets the view's content start below the status bar. */
    public static void fitStatusBar(View view) {
        view.setFitsSystemWindows(true);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds
        // itself, hence this flag first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN puts content under the status bar; LAYOUT_STABLE keeps insets steady
        // when bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /** Dark status bar icons on a light screen, or light ones. */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so that only the light-status-bar bit changes and the
        // layout flags set by setTranslucent stay.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
