package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;

/** A ImageView of the whiteboard's main tool bar. */
public class CustomBoardImageView extends android.widget.ImageView {
    public CustomBoardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
