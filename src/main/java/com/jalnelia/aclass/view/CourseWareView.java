package com.jalnelia.aclass.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.common.entity.protomsg.CwPageStateMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The board and courseware area. Here in its smallest form for the classroom: it keeps the board
 * type, the room's courseware key-value data and the board objects it is given, and reports its
 * size; drawing the pages (courseware, whiteboard) is the courseware issue's.
 */
public class CourseWareView extends FrameLayout {
    public interface OnSizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    private final Map<Integer, byte[]> kvData = new HashMap<>();
    private final List<CwPageStateMsg.DetailBoard> boardObjects = new ArrayList<>();
    private final Map<Integer, CoursePageView> pages = new HashMap<>();
    private OnSizeChangeListener sizeListener;
    private int boardType;
    private int courseCwId = -1;

    public CourseWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void reset(boolean isSwitchCourse) {
        kvData.clear();
        boardObjects.clear();
        pages.clear();
        courseCwId = -1;
        removeAllViews();
    }

    public void destroy() {
        reset(false);
        sizeListener = null;
    }

    public int getCourseCwId() {
        return courseCwId;
    }

    /** operation 2 removes the key, any other stores its data. */
    public void onKvOpNotify(int operation, int key, byte[] data) {
        if (operation == 2) {
            kvData.remove(key);
        } else {
            kvData.put(key, data);
        }
    }

    public void onKvNotify(int operation, int key, byte[] data) {
        onKvOpNotify(operation, key, data);
    }

    public byte[] getKvData(int key) {
        return kvData.get(key);
    }

    public void onPageStart(int key, byte[] data) {
        kvData.put(key, data);
    }

    public void onBoardData(int from, int to, byte[] data) {
    }

    public void addBoardObject(CwPageStateMsg.DetailBoard board) {
        boardObjects.add(board);
    }

    public void updateImageObject(CwPageStateMsg.DetailBoard board) {
        for (int i = 0; i < boardObjects.size(); i++) {
            if (boardObjects.get(i).object_id == board.object_id) {
                boardObjects.set(i, board);
            }
        }
    }

    public List<CwPageStateMsg.DetailBoard> getBoardObjects() {
        return boardObjects;
    }

    public void pptControl(int cwId, String elementId, int flag, String value) {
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

    public int getCurPageIndex() {
        return 0;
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
        return courseCwId >= 0;
    }

    public boolean isCourseWareShown() {
        return courseCwId >= 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
