/*
 * Draws a one-pixel line beneath every visible row of a RecyclerView. getItemOffsets reserves that
 * pixel below each item, so onDraw paints into the gap without covering row content. The colour
 * comes from the one Paint, set through the chainable setter.
 */
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list divider (BRVAH has none): a 1 px line under each row, in the colour given.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    /** The line colour as "#rrggbb" or "#aarrggbb". */
    public DividerItemDecoration setDividerColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and the
        // previous colour then stays in place.
        paint.setColor(Color.parseColor(color));
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
        }
    }
}
