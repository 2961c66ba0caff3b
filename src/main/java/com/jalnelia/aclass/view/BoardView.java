package com.jalnelia.aclass.view;

import android.content.Context;
import android.view.View;

/**
 * The drawing surface of a courseware page. Here in its smallest form: its board type (4 lets
 * every member control their own board); drawing is the whiteboard issue's.
 */
public class BoardView extends View {
    private final int boardType;

    public BoardView(Context context, int boardType) {
        super(context);
        this.boardType = boardType;
    }

    public int getBoardType() {
        return boardType;
    }
}
