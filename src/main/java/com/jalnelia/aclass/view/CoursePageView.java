package com.jalnelia.aclass.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.common.entity.protomsg.CwPageMetaMsg;

/**
 * One courseware page on the board, with its page bar. Here in its smallest form for the
 * classroom (its id, type and bar); the page kinds are the courseware issue's.
 */
public class CoursePageView extends FrameLayout {
    protected CwPageMetaMsg pageMeta;
    protected final int type;
    protected final int viewFlag;
    private final BottomPageToolsView bottomPageToolsView;

    public CoursePageView(Context context, CwPageMetaMsg pageMeta, int type, int viewFlag) {
        super(context);
        this.pageMeta = pageMeta;
        this.type = type;
        this.viewFlag = viewFlag;
        bottomPageToolsView = new BottomPageToolsView(context, this);
    }

    public int getCwId() {
        return pageMeta.cw_id;
    }

    public CwPageMetaMsg getPageMeta() {
        return pageMeta;
    }

    public void updatePageMeta(CwPageMetaMsg pageMeta) {
        this.pageMeta = pageMeta;
    }

    public BottomPageToolsView getBottomPageToolsView() {
        return bottomPageToolsView;
    }
}
