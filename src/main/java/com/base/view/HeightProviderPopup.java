/*
 * Detects the soft keyboard with a zero-width, full-height popup in adjust-resize mode over the
 * activity, watching its visible display frame shrink and grow. Each global layout of the popup's
 * content reads the frame's bottom edge and compares it with the previous one. Large drops mark
 * the keyboard shown, large rises mark it hidden, and each registered HeightListener is told.
 * showAtBottom puts the popup on screen. dismiss clears the activity and the listeners, after
 * which layout callbacks are ignored.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.LinkedList;
import java.util.List;

public class HeightProviderPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    Activity activity;

    public interface HeightListener {
        /**
         * Receives the new bottom edge of the visible frame in pixels, not the keyboard height.
         */
        void onKeyboardShow(int height);

        void onKeyboardHide();
    }

    View contentView;
    /**
     * Set once, from the first positive bottom, or from the real screen height if that is larger.
     * Used as the baseline whenever the frame shrinks.
     */
    private int fullHeight;
    // -1：未知，0：键盘隐藏，1：键盘显示
    private int keyboardState = -1;
    /**
     * Bottom of the visible frame at the previous layout; 0 before the first one.
     */
    private int lastBottom;
    private List<HeightListener> listeners;
    private int navigationBarHeight = 0;
    private int statusBarHeight = 0;
    private int screenHeight;
    private int keyboardHeight = 0;
    private Rect visibleFrame;

    public HeightProviderPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        this.visibleFrame = new Rect();
        this.listeners = new LinkedList<>();
        this.contentView = new FrameLayout(activity);
        setContentView(this.contentView);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width 0 keeps the popup from covering content.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The keyboard resizes this window.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        this.statusBarHeight = getStatusBarHeight(activity);
        this.navigationBarHeight = getNavigationBarHeight(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.contentView.setBackgroundColor(Color.RED);
    }

    /**
     * Returns 0 when the device reports a permanent menu key or the system dimension is missing.
     * Otherwise it returns the nominal bar size, whether or not the bar is currently shown.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hasPermanentMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier <= 0 || hasPermanentMenuKey) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(identifier);
    }

    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    private void updateKeyboardState(int bottom, int previousBottom) {
        // A shrink is measured from fullHeight rather than the previous bottom. Example with
        // fullHeight 2400: bottom 1500 gives delta -900 and a show; a later 1400 gives -1000, a
        // new height and a second show; going back to 2400 gives +1000 and a hide.
        if (previousBottom > bottom) {
            previousBottom = this.fullHeight;
        }
        // The first layout, seen with a zero previous bottom, moves the state from unknown to
        // hidden so that the next drop can count as a show.
        if (previousBottom == 0 && this.keyboardState == -1) {
            this.keyboardState = 0;
        }
        int delta = bottom - previousBottom;
        if (delta != 0 || this.keyboardState != -1) {
            // Changes no larger than three status bars or two navigation bars are ignored, so
            // bar-sized layout shifts do not count as the keyboard.
            if (Math.abs(delta) > this.statusBarHeight * 3 && Math.abs(delta) > this.navigationBarHeight * 2) {
                if (delta > 0 && this.keyboardState == 1) {
                    notifyListeners(false, delta);
                    this.keyboardState = 0;
                }
                // A show is reported when coming from hidden, and again while shown whenever the
                // measured height differs from the last one.
                if (delta < 0 && (this.keyboardState == 0 || delta != this.keyboardHeight)) {
                    this.keyboardHeight = -delta;
                    // Both branches report the same bottom; they differ only in what they log.
                    if (hasNavigationBar()) {
                        Log.e("HeightProviderView", "pop height :" + delta + "  naviHeight: " + getVisibleNavigationBarHeight() + " rootView:" + this.contentView.getHeight());
                        notifyListeners(true, bottom);
                    } else {
                        Log.e("HeightProviderView", "pop height :" + delta);
                        notifyListeners(true, bottom);
                    }
                    this.keyboardState = 1;
                }
            }
        }
    }

    public void addListener(HeightListener heightListener) {
        this.listeners.add(heightListener);
    }

    /**
     * The list is iterated directly, so a callback must not add listeners while it is running.
     */
    protected void notifyListeners(boolean shown, int height) {
        for (HeightListener heightListener : this.listeners) {
            if (shown) {
                heightListener.onKeyboardShow(height);
            } else {
                heightListener.onKeyboardHide();
            }
        }
    }

    public int getVisibleNavigationBarHeight() {
        // The identifier lookup is unchecked here; it relies on hasNavigationBar returning false
        // first.
        if (!hasNavigationBar()) {
            return 0;
        }
        Resources resources = this.activity.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    /**
     * Afterwards onGlobalLayout and any pending showAtBottom runnable do nothing, because both
     * check for a null activity. showAtBottom and hasNavigationBar dereference the activity
     * directly, so they must not be called after this.
     */
    public void dismiss() {
        this.activity = null;
        this.listeners.clear();
        super.dismiss();
    }

    public HeightProviderPopup showAtBottom() {
        if (!isShowing()) {
            final View decorView = this.activity.getWindow().getDecorView();
            // Posted so the popup is shown only once the decor view is attached. The state is
            // checked again when the runnable runs (activity is null once dismissed).
            decorView.post(new Runnable() {
                public void run() {
                    if (HeightProviderPopup.this.activity != null && !HeightProviderPopup.this.activity.isFinishing() && !HeightProviderPopup.this.isShowing()) {
                        HeightProviderPopup.this.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            });
        }
        return this;
    }

    public boolean hasNavigationBar() {
        // On API 17 and later, a bar is assumed when the real display height differs from the
        // usable height. Only heights are compared, so a bar that takes width instead returns
        // false. Older versions assume a bar only when there is neither a permanent menu key nor a
        // hardware back key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            Point realPoint = new Point();
            defaultDisplay.getSize(point);
            defaultDisplay.getRealSize(realPoint);
            return realPoint.y != point.y;
        }
        boolean noMenuKey = !ViewConfiguration.get(this.activity).hasPermanentMenuKey();
        boolean deviceHasKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!noMenuKey || deviceHasKey) {
            return false;
        }
        return true;
    }

    public void onGlobalLayout() {
        if (this.activity != null) {
            // The visible display frame is in screen coordinates and excludes what system windows
            // such as the keyboard cover; only its bottom is used.
            this.contentView.getWindowVisibleDisplayFrame(this.visibleFrame);
            int bottom = this.visibleFrame.bottom;
            if (bottom > 0 && this.fullHeight == 0) {
                this.fullHeight = Math.max(bottom, this.screenHeight);
            }
            updateKeyboardState(this.visibleFrame.bottom, this.lastBottom);
            this.lastBottom = this.visibleFrame.bottom;
        }
    }
}
