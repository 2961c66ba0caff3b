/*
 * A Runnable posted to the view moves it one step and reposts itself every 50 ms; setVisibility
 * starts and stops that loop.
 */
package com.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The watermark over a replay: the viewer's account, drifting across the screen so it cannot be
 * cropped away. It moves one step every 50 ms while visible, bouncing off the edges.
 */
public class BallView extends TextView {
    /**
     * Pixels per step on each axis: 2 px every 50 ms, about 40 px per second.
     */
    private float dx = 2, dy = 2;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            android.view.View parent = (android.view.View) getParent();
            if (parent != null) {
                // A step that would cross an edge of the parent reverses that axis before the
                // move, so the view turns back at the edge.
                if (getX() + dx < 0 || getX() + dx + getWidth() > parent.getWidth()) dx = -dx;
                if (getY() + dy < 0 || getY() + dy + getHeight() > parent.getHeight()) dy = -dy;
                setX(getX() + dx);
                setY(getY() + dy);
            }
            if (getVisibility() == VISIBLE) postDelayed(this, 50);
        }
    };

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowText(String text) {
        setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Removing first keeps repeated setVisibility(VISIBLE) calls from running two loops; the
        // loop starts only here, not from the layout's own visibility.
        removeCallbacks(step);
        if (visibility == VISIBLE) post(step);
    }
}
