/*
 * Turns the room's key-value notifications into page views keyed by cw_id, each a full-size child
 * of this layout, and shows at most the selected one. onKvOpNotify and onPageStart feed
 * onCourseData, which reads the key's high byte to route the entry. Page metadata adds or removes
 * a page, board objects are drawn on or erased from page boards, and page states go to the
 * session, to H5 pages and, when synced, to followState. The selected id lives in
 * CourseTabViewModel's LiveData: addPage and followState write it, and the observer set in the
 * constructor calls onPageSelected, which records courseCwId and sets visibility. publishPages
 * pushes the page list back into the same view model whenever pages appear, change or leave.
 */
package com.jalnelia.aclass.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.base.utils.FileNameUtils;
import com.google.gson.JsonObject;
import com.jalnelia.SessionHelper;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.view_model.CourseTabViewModel;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.CloudDiverFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The board and courseware area: it keeps the board type, the room's courseware key-value data and
 * the board objects it is given, and reports its size. The teacher's pages arrive in the store as
 * CwPageMetaMsg under PAGE_META_KEY | cw_id (a page per cw_type: 1 main board, 2 and 3 PDF/Word,
 * 4 PPT, converted or still converting, 7 H5 at its URL) and their state as CwPageStateMsg under
 * SessionHelper.PAGE_STATE_KEY | cw_id; a
 * synced state shows its page where the teacher is, and a state carrying interactive-courseware data
 * (DetailResourceCourseware) hands that data to its H5 page. The page shown is CourseTabViewModel's.
 */
public class CourseWareView extends FrameLayout implements CourseWare {
    /**
     * High-byte type tag of page-metadata keys; the low 24 bits carry the cw_id, so cw_id 5 is
     * stored under 0x03000005.
     */
    public static final int PAGE_META_KEY = 0x03000000;
    /** Board objects in the room's store: type 0x01 in the high byte, the object id below. */
    public static final int BOARD_OBJECT_KEY = 0x01000000;

    /**
     * Receives the view's new width and height each time its layout size changes.
     */
    public interface OnSizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * Page views by cw_id; every entry was added as a child of this layout in addPage.
     */
    private final Map<Integer, CoursePageView> pages = new HashMap<>();
    private OnSizeChangeListener sizeListener;
    private int boardType;
    /**
     * Id last shown by onPageSelected; -1 before any selection and again after reset, which
     * isDrawable and isCourseWareShown read as no page.
     */
    private int courseCwId = -1;
    private final CourseTabViewModel tabs;

    public CourseWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be both a ViewModelStoreOwner and a LifecycleOwner, or these casts
        // throw ClassCastException; the view model is shared with anything else using the same
        // owner.
        tabs = new ViewModelProvider((ViewModelStoreOwner) context).get(CourseTabViewModel.class);
        // Every selection written to the LiveData, by this view or by the tab bar, comes back
        // through onPageSelected while the owner is at least started.
        tabs.getSelectedPageId().observe((LifecycleOwner) context, this::onPageSelected);
    }

    /** Shows the page with this id and hides the others. */
    @Override
    public void onPageSelected(int cwId) {
        // An id with no page view is ignored and leaves the current selection as it was.
        if (!pages.containsKey(cwId)) {
            return;
        }
        courseCwId = cwId;
        for (CoursePageView page : pages.values()) {
            // Visibility is set on every page in one pass, so switching from id 7 to id 9 hides 7
            // and shows 9.
            page.setVisibility(page.getCwId() == cwId ? VISIBLE : GONE);
        }
    }

    /**
     * Dispatches one store notification by the key's high byte; operation 2 is treated as a
     * removal, and any other operation carries the entry's new bytes.
     */
    private void onCourseData(int operation, int key, byte[] data) {
        // For example, key 0x03000012 gives type 0x03000000, which is page meta, and key &
        // 0xFFFFFF then gives cw_id 0x12.
        int type = key & 0xFF000000;
        if (type == PAGE_META_KEY) {
            if (operation == 2) {
                removePage(key & 0xFFFFFF);
            } else {
                CwPageMetaMsg meta = decode(data, CwPageMetaMsg.class);
                if (meta != null) {
                    addPage(meta);
                }
            }
        } else if (type == BOARD_OBJECT_KEY) {
            onBoardObject(operation, key & 0xFFFFFF, data);
        } else if (type == SessionHelper.PAGE_STATE_KEY && operation != 2) {
            CwPageStateMsg state = decode(data, CwPageStateMsg.class);
            if (state == null) {
                return;
            }
            // The session sees every decoded state, synced or not, before the page reacts to it.
            CourseSession.getInstance().onPageStateUpdate(state);
            CoursePageView page = pages.get(state.cw_id);
            // Interactive-courseware data is queued only on an H5 view; for any other page type,
            // or a cw_id with no page yet, it is dropped.
            if (state.detailResourceCourseware != null && page instanceof CourseH5View) {
                ((CourseH5View) page).queueKvData(state.detailResourceCourseware);
            }
            // Only cw_sync_type 0 moves this view to the teacher's page; other sync types leave
            // the selection unchanged.
            if (state.cw_sync_type == 0) {
                followState(state);
            }
        }
    }

    /** Null for data that is not a control message. */
    private static <T> T decode(byte[] data, Class<T> type) {
        // The bytes are read as a string in the platform's default charset and the decoded message
        // is narrowed to the requested type; a RuntimeException from either step becomes null,
        // which every caller checks.
        try {
            return ProtoMsgCodec.decodeFrom(new String(data)).toSubType(type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A board object (not an id-range announcement) goes on its page's board; a removed one leaves every board. */
    private void onBoardObject(int operation, int objectId, byte[] data) {
        // A removal gives only an object id, not its page, so the object is removed from every
        // page's board.
        if (operation == 2) {
            for (CoursePageView page : pages.values()) page.boardView.removeObject(objectId);
            return;
        }
        CwPageStateMsg msg = decode(data, CwPageStateMsg.class);
        CoursePageView page = msg == null ? null : pages.get(msg.cw_id);
        // The object is drawn only when its page already exists; one that arrives before its page
        // meta is not kept for later.
        if (page != null && msg.detailBoard != null && msg.detailBoard.object_type != 0) {
            page.boardView.addObject(msg.detailBoard);
        }
    }

    /**
     * A repeated meta for a known cw_id updates the existing view in place instead of creating a
     * second one.
     */
    private void addPage(CwPageMetaMsg meta) {
        CoursePageView page = pages.get(meta.cw_id);
        if (page != null) {
            page.updatePageMeta(meta);
            return;
        }
        // cw_type picks the view class: 4 gives an H5 view, and 7 gives an H5 view at the
        // converted URL or, while that is null, the original one. 2 and 3 give a PDF view, and
        // anything else, the main board included, gives a plain page view.
        if (meta.cw_type == 4) {
            page = new CourseH5View(getContext(), meta, 0);
        } else if (meta.cw_type == 7) {
            page = new CourseH5View(getContext(), meta, meta.cw_conv_url == null ? meta.cw_ori_url : meta.cw_conv_url, true, 0);
        } else if (meta.cw_type == 2 || meta.cw_type == 3) {
            page = new CoursePdfView(getContext(), meta, 0);
        } else {
            page = new CoursePageView(getContext(), meta, meta.cw_type, 0);
        }
        pages.put(meta.cw_id, page);
        // Later meta changes inside the page republish the whole list, so the tab bar stays
        // current.
        page.setMetaUpdater(changed -> publishPages());
        // Pages start hidden; only onPageSelected makes one visible.
        page.setVisibility(GONE);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        publishPages();
        // The first page to arrive while nothing is selected becomes the selection. setValue
        // reaches onPageSelected through the observer, and since pages.put ran first, the id is
        // found there.
        if (courseCwId < 0) {
            tabs.getSelectedPageId().setValue(meta.cw_id);
        }
    }

    /** The pages the tab bar and the switcher list: all but the whiteboard (id 1), as CourseTabLayout.updatePageList has them. */
    private void publishPages() {
        // A new list is built on every call so observers receive a fresh object; its order follows
        // HashMap iteration, not arrival.
        List<CoursePageView> list = new ArrayList<>();
        for (CoursePageView page : pages.values()) {
            if (page.getCwId() != 1) {
                list.add(page);
            }
        }
        tabs.getPageList().setValue(list);
    }

    /**
     * An unknown id does nothing, so a repeated removal has no effect.
     */
    private void removePage(int cwId) {
        CoursePageView page = pages.remove(cwId);
        if (page != null) {
            page.closePage();
            publishPages();
        }
    }

    /** The teacher's page: selected, then at the teacher's page and offset, slide and step. */
    private void followState(CwPageStateMsg state) {
        // A state for a page not yet created is skipped here; the session has already recorded it
        // in onCourseData.
        CoursePageView page = pages.get(state.cw_id);
        if (page == null) {
            return;
        }
        tabs.getSelectedPageId().setValue(state.cw_id);
        // The first non-null detail wins. PDF/Word goes to its page and offset, the main board
        // goes to page 0 at pos, and PPT is applied only on an H5 view; a null offset or pos
        // counts as 0.
        if (state.detailPdfWord != null) {
            page.gotoPage(state.detailPdfWord.page, state.detailPdfWord.offset == null ? 0 : state.detailPdfWord.offset);
        } else if (state.detailMainBoard != null) {
            page.gotoPage(0, state.detailMainBoard.pos == null ? 0 : state.detailMainBoard.pos);
        } else if (state.detailPPT != null && page instanceof CourseH5View) {
            ((CourseH5View) page).gotoPptState(state.detailPPT, true);
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h);
        }
    }

    public void setBoard(int boardType) {
        this.boardType = boardType;
    }

    public int getBoardType() {
        return boardType;
    }

    /**
     * Each page is released before the map is dropped, the published list is emptied and the
     * selection goes back to -1, so addPage selects the next page to arrive again.
     */
    public void reset(boolean isSwitchCourse) {
        for (CoursePageView page : pages.values()) {
            page.release();
        }
        pages.clear();
        tabs.getPageList().setValue(new ArrayList<>());
        courseCwId = -1;
        removeAllViews();
    }

    public void destroy() {
        // Same teardown as reset, then the size listener is dropped so it is not called
        // afterwards.
        reset(false);
        sizeListener = null;
    }

    public int getCourseCwId() {
        return courseCwId;
    }

    /**
     * Entry point for the room's key-value notifications; onCourseData reads the operation and
     * key.
     */
    public void onKvOpNotify(int operation, int key, byte[] data) {
        onCourseData(operation, key, data);
    }

    public void onPageStart(int key, byte[] data) {
        // A page's initial data is handled as operation 1, so it can add or update a page but
        // never remove one.
        onKvOpNotify(1, key, data);
    }

    /** Board data sent straight to the room: a board object as the store carries it, drawn on its page, else on the current one. */
    public void onBoardData(int from, int to, byte[] data) {
        CwPageStateMsg msg = decode(data, CwPageStateMsg.class);
        // Falls back to the current page when msg.cw_id has no view: with cw_id 40 unknown and
        // courseCwId 3, the object is drawn on page 3. A failed decode gives no page.
        CoursePageView page = msg == null ? null : pages.containsKey(msg.cw_id) ? pages.get(msg.cw_id) : pages.get(courseCwId);
        if (page != null && msg.detailBoard != null && msg.detailBoard.object_type != 0) {
            page.boardView.addObject(msg.detailBoard);
        }
    }

    public void addBoardObject(CwPageStateMsg.DetailBoard board) {
        // Draws only on the selected page; nothing happens when no page is selected.
        CoursePageView page = pages.get(courseCwId);
        if (page != null) {
            page.boardView.addObject(board);
        }
    }

    /** A published image object: its page's board already holds it (addBoardObject). */
    public void updateImageObject(CwPageStateMsg.DetailBoard board) {
    }

    /** The teacher plays (1), pauses (2) or triggers (4) a medium in a PPT page; value is its position in ms. */
    public void pptControl(int cwId, String elementId, int flag, String value) {
        // value is parsed as an int position, and only H5 pages receive the command.
        CoursePageView page = pages.get(cwId);
        if (page instanceof CourseH5View) {
            ((CourseH5View) page).playMedia(elementId, flag, Integer.parseInt(value));
        }
    }

    public CoursePageView getPageView(Integer cwId) {
        return pages.get(cwId);
    }

    public View getCurrentBoard() {
        return pages.get(courseCwId);
    }

    public CoursePageView getCurPageView() {
        return pages.get(courseCwId);
    }

    /**
     * Returns 0 when no page is selected, the same value as the first page.
     */
    public int getCurPageIndex() {
        CoursePageView page = pages.get(courseCwId);
        return page == null ? 0 : page.getCurrPage();
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isReachEnd() {
        return false;
    }

    public boolean isImageLimitReached() {
        return false;
    }

    public boolean isDrawable() {
        // True once a page has been selected, until reset sets courseCwId back to -1.
        return courseCwId >= 0;
    }

    public boolean isCourseWareShown() {
        return courseCwId >= 0;
    }

    /**
     * Files confirmed in the cloud picker that are not pages yet become pages of the class: a page
     * meta each (the file's id and name, the kind by its extension) in the room's store.
     */
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK goes on to read the selected files.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        for (CloudDiverFile file : (List<CloudDiverFile>) data.getSerializableExtra("select_file")) {
            // Files already shown as pages are skipped, matched by file id as cw_id.
            if (!pages.containsKey(file.getFileId())) {
                CwPageMetaMsg meta = new CwPageMetaMsg();
                meta.cw_id = file.getFileId();
                meta.cw_name = file.getFileName();
                // The extension is compared in lower case with its dot, so .PDF gives type 2, .doc
                // or .docx gives type 3, and anything else gives type 4, an H5 page.
                String extension = FileNameUtils.splitNameAndExtension(meta.cw_name).get(1).toLowerCase();
                meta.cw_type = extension.equals(".pdf") ? 2 : extension.startsWith(".doc") ? 3 : 4;
                JsonObject json = new JsonObject();
                ProtoMsgCodec.encodeTo(meta, json);
                byte[] bytes = json.toString().getBytes();
                // No page is added here directly; a page appears only when onCourseData handles
                // the reported entry under this key.
                WenbaPellemexSdk.getInstance().putKv(PAGE_META_KEY | meta.cw_id, bytes, bytes.length);
            }
        }
    }
}
