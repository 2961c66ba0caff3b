/*
 * Screen geometry for the classroom. The head stage's height comes from the screen width. The
 * whiteboard takes the largest 16:9 box that fits below the stage, centred horizontally.
 */
package com.jalnelia.aclass.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.base.utils.DisplayUtils;

/**
 * Classroom layout: a head stage on top and a 16:9 whiteboard below it, centred, with the tools
 * beside it.
 */
public final class ViewUtils {
    public static int dp2px(int dp) {
        return DisplayUtils.dpToPxSystem(dp);
    }

    /** The head stage is one row of 4:3 tiles, 7 to a screen width. */
    public static int getHeadStageHeight(int screenW, int screenH) {
        // Integer steps: a width of 1280 gives 1280/7 = 182, then 182*3 = 546, then 546/4 = 136
        // px.
        return screenW / 7 * 3 / 4;
    }

    public static Rect getWhiteboardRect(int screenW, int screenH) {
        int top = getHeadStageHeight(screenW, screenH);
        int height = screenH - top;
        // The screen width caps the box. Example at 1280×800: top 136, height 664, 664*16/9 =
        // 1180, so width 1180, height 1180*9/16 = 663 and left 50.
        int width = Math.min(screenW, height * 16 / 9);
        // The height is recomputed from the width, so the box stays 16:9 even when the screen
        // width was the limit.
        height = width * 9 / 16;
        int left = (screenW - width) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public static Point getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    public static boolean isTouchInside(View view, float x, float y) {
        Point p = getViewLocation(view);
        // Both edges count as inside, and x and y must be screen coordinates. A view that isn't
        // VISIBLE never counts as touched.
        return view.getVisibility() == View.VISIBLE && x >= p.x && x <= p.x + view.getWidth() && y >= p.y && y <= p.y + view.getHeight();
    }
}
