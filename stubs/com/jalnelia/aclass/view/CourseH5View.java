package com.jalnelia.aclass.view;

import android.content.Context;

import com.common.entity.protomsg.CwPageMetaMsg;

/**
 * Stand-in for src/main/java/com/jalnelia/aclass/view/CourseH5View.java (H5/PPT courseware page
 * over JsBridge), which stays in the exclude list until the web and courseware issues complete it:
 * delete this file when that file compiles. CourseSession only asks it whether it is busy and
 * whether it shows a PPT (1).
 */
public class CourseH5View extends CoursePageView {
    public CourseH5View(Context context, CwPageMetaMsg pageMsg, int viewFlag) {
        super(context, pageMsg, 2, viewFlag);
    }

    public boolean isBusy() { return false; }

    public int getIsPPtOrOther() { return 0; }
}
