package com.jalnelia.aclass.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The praise ranking list. Here in its smallest form; the list is the praise issue's. */
public class RankView extends FrameLayout {
    public RankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
    }
}
