package com.jalnelia.aclass.view;

import android.content.Context;
import android.view.View;

import com.jalnelia.aclass.pen.PenMath;

/**
 * The drawing surface of a courseware page: its board type (4 lets every member control their own
 * board), the page it is on and where it is scrolled to; the strokes are the whiteboard issue's.
 * A page of the board is one virtual height tall, and offsets inside a page are PenMath units.
 */
public class BoardView extends View {
    private final int boardType;
    private int ctrlPageIdx;
    private int drawBoardX;
    private int virtualHeight;
    private boolean handlePointOutOfBound = true;

    public BoardView(Context context, int boardType) {
        super(context);
        this.boardType = boardType;
    }

    public int getBoardType() {
        return boardType;
    }

    public void setHandlePointOutOfBound(boolean handle) {
        handlePointOutOfBound = handle;
    }

    public void setCtrlPageIdx(int page) {
        ctrlPageIdx = page;
    }

    public int getCtrlPageIdx() {
        return ctrlPageIdx;
    }

    public int getBoardWidth() {
        return drawBoardX > 0 ? drawBoardX : getWidth();
    }

    /** The board returns to its own width and to the top. */
    public void resetDrawBoard() {
        drawBoardX = 0;
        scrollTo(0, 0);
    }

    public void setDrawBoardX(int width) {
        drawBoardX = width;
    }

    public void setVirtualHeight(int height) {
        virtualHeight = height;
    }

    public int getVirtualHeight() {
        return virtualHeight > 0 ? virtualHeight : getHeight();
    }

    /** Goes to a page and to an offset inside it (PenMath units). */
    public void scrollToPage(int page, int relOffset) {
        ctrlPageIdx = page;
        int height = getVirtualHeight();
        scrollTo(0, page * height + (int) ((long) relOffset * height / PenMath.UNIT));
    }
}
