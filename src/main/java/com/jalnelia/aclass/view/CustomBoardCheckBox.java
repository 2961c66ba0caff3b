package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;

/** A CheckBox of the whiteboard's main tool bar. */
public class CustomBoardCheckBox extends android.widget.CheckBox {
    public CustomBoardCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
