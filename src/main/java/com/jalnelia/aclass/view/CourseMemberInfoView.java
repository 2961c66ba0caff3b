/*
 * A plain frame layout whose only addition is a MemberInfoPanel, created with this view as soon as
 * the superclass constructor returns.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The classroom's member panel: the course's member list (CourseMemberListView), kept by its panel. */
public class CourseMemberInfoView extends FrameLayout {
    public final MemberInfoPanel panel = new MemberInfoPanel(this);

    public CourseMemberInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
