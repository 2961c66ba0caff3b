/*
 * Lets a page's host switch touch handling off: while canTouchH5 is false, touches are refused
 * before they reach the web view.
 */
package com.jalnelia.aclass.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/** The app's bridge web view; a courseware page can shut touch off. */
public class PxxWebView extends BridgeWebView {
    private boolean canTouchH5 = true;

    public PxxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanTouchH5(boolean canTouch) {
        canTouchH5 = canTouch;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so with canTouchH5 false super is never called and false is
        // returned, leaving the event to the parent views.
        return canTouchH5 && super.onTouchEvent(event);
    }
}
