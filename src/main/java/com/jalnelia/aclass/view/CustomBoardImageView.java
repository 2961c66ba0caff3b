/*
 * Behaves exactly as an ImageView; its only constructor is the one layout inflation calls.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A button of a whiteboard tool strip. */
public class CustomBoardImageView extends ImageView {
    public CustomBoardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
