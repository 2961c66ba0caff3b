/*
 * Behaves exactly as a FrameLayout; its only constructor is the one that layout inflation calls.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of a whiteboard panel. */
public class CustomBoardFrameLayout extends FrameLayout {
    public CustomBoardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
