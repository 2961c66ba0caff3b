package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;

/** A CardView of the whiteboard's main tool bar. */
public class CustomBoardCardView extends androidx.cardview.widget.CardView {
    public CustomBoardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
