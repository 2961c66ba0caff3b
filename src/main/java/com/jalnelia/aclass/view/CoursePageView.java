/*
 * Base for a courseware page: it stacks the board layer, its mask and the placeholder in a frame,
 * and subclasses slide their content beneath these through initView. Paging is delegated to the
 * board view, which keeps the page and offset, and the page bar is refreshed after each move.
 * Subclasses report loading through onLoadResult, which records the result and hides the
 * placeholder. They override gotoPage, release and the empty hooks for their kind, and closePage
 * releases the page before detaching it.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.jalnelia.aclass.CourseSession;

/**
 * One courseware page on the board: its content (added by the page kind through initView), the
 * whiteboard layer over it with its mask, a placeholder until the content loads, and its page bar.
 * Used as is for the main board (cw_type 1).
 */
public class CoursePageView extends FrameLayout {
    /** Told when a page's description changes while it loads (a PPT gets its package). */
    public interface MetaUpdater {
        void onPageMetaChanged(CwPageMetaMsg pageMeta);
    }

    /** Shown until the page's content has loaded. */
    public static class Placeholder extends View {
        Placeholder(Context context) {
            super(context);
            setBackgroundResource(com.jalnelia.aclass.R.drawable.shape_cw_placeholder);
            setVisibility(GONE);
        }

        public void prepare() {
            setVisibility(VISIBLE);
        }
    }

    protected CwPageMetaMsg pageMeta;
    protected final int type;
    protected final int viewFlag;
    protected final BoardView boardView;
    protected final View boardMask;
    protected final Placeholder placeholderView;
    protected MetaUpdater metaUpdater;
    private final BottomPageToolsView bottomPageToolsView;
    /**
     * Starts at 1, loading, until a subclass calls onLoadResult.
     */
    private int loadResult = 1;

    public CoursePageView(Context context, CwPageMetaMsg pageMeta, int type, int viewFlag) {
        super(context);
        this.pageMeta = pageMeta;
        this.type = type;
        this.viewFlag = viewFlag;
        CourseSession session = CourseSession.getInstance();
        if (session != null) {
            setBackground(session.getBoardBackground());
        }
        // The board type comes from the session's courseware view, or is 0 when there is no
        // session or no such view.
        boardView = new BoardView(context, session != null && session.getCourseWareView() != null ? session.getCourseWareView().getBoardType() : 0);
        boardMask = new View(context);
        boardMask.setVisibility(GONE);
        placeholderView = new Placeholder(context);
        // The order of addition is the drawing order: the board, the mask over it, then the
        // placeholder on top.
        addView(boardView);
        addView(boardMask);
        addView(placeholderView);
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

    public void setMetaUpdater(MetaUpdater updater) {
        metaUpdater = updater;
    }

    /** The page's content goes under the board layer. */
    protected void initView(View content) {
        // Index 0 puts the content under the board, mask and placeholder added in the constructor.
        addView(content, 0);
    }

    /** The teacher's page and offset (PenMath units); pages show where the board is. */
    public void gotoPage(int page, int offset) {
        boardView.scrollToPage(page, offset);
        // The bar reads the page back from the board, so it shows the page the board settled on.
        bottomPageToolsView.setPage(getCurrPage());
    }

    public int getCurrPage() {
        return boardView.getCtrlPageIdx();
    }

    public int getCurrOffset() {
        return boardView.getRelOffset();
    }

    /** 1 loading, 0 loaded, any other value failed. */
    public int getLoadResult() {
        return loadResult;
    }

    protected void onLoadResult(int result) {
        loadResult = result;
        placeholderView.setVisibility(GONE);
    }

    protected void startDownload() {
        com.jalnelia.aclass.utils.PptDownloadManager.getInstance().download(pageMeta.cw_id, pageMeta.cw_package_url, "", packageZipName());
    }

    /** The package's zip: the file name up to its last dot, and ".zip". */
    protected String packageZipName() {
        String name = pageMeta.getFileOpenName();
        int dot = name.lastIndexOf('.');
        // For example "lesson.v2.pptx" gives "lesson.v2.zip", and a name without a dot just gains
        // ".zip".
        return (dot < 0 ? name : name.substring(0, dot)) + ".zip";
    }

    /** The page's own state for the teacher's page-state message (a PPT's slide, an H5 page). */
    protected Object getCurrentState() {
        return null;
    }

    public void onClose() {
        closePage();
    }

    protected void closePage() {
        // Release runs first, so subclasses stop their work before the view leaves its parent.
        release();
        if (getParent() != null) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    public void onStateChange(int state) {
        onPageTotalState(state);
    }

    protected void onPageTotalState(int state) {
    }

    public void seekTo(long position) {
    }

    /** A media player's id carries the uid of the member who plays it in its low 32 bits. */
    protected int playerIdToUid(Context context, long playerId) {
        // The cast keeps only the low 32 bits, so a player id of 0x10000002A yields 42.
        return (int) playerId;
    }

    protected void release() {
        // Clearing the updater keeps later meta changes from reaching the old listener.
        metaUpdater = null;
    }
}
