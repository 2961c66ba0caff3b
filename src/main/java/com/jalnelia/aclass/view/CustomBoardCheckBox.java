/*
 * Behaves exactly as a CheckBox; its only constructor is the one layout inflation calls.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A toggle of a whiteboard tool strip. */
public class CustomBoardCheckBox extends CheckBox {
    public CustomBoardCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
