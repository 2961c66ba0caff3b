/*
 * Behaves exactly as a FrameLayout; its only constructor is the one that layout inflation calls.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The card behind a whiteboard tool strip. */
public class CustomBoardCardView extends FrameLayout {
    public CustomBoardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
