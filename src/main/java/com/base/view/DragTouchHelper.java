/*
 * A caller passes each touch event in and uses the return value to decide whether to consume it.
 */
package com.base.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves its view with the finger once the finger has gone past the touch slop; a touch that
 * stays put is left to the view (a click).
 */
public class DragTouchHelper {
    private final View target;
    private final int slop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public DragTouchHelper(View target) {
        this.target = target;
        slop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
    }

    /** True when the event moved the view (or ended a drag). */
    public boolean handleTouch(MotionEvent event) {
        // Raw screen coordinates are used, so moving the view does not shift the reference point.
        float dx = event.getRawX() - lastX;
        float dy = event.getRawY() - lastY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Below the slop, lastX and lastY are not updated, so distance is measured from
                // the down point. With a slop of 8, two 5 px moves start the drag and shift the
                // view 10 px.
                if (!dragging && Math.hypot(dx, dy) < slop) return false;
                dragging = true;
                target.setTranslationX(target.getTranslationX() + dx);
                target.setTranslationY(target.getTranslationY() + dy);
                break;
            default:
                // Up and cancel return whether a drag happened, so the caller can swallow the up
                // that would otherwise count as a click.
                return dragging;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return dragging;
    }
}
