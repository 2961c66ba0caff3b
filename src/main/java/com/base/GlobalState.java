package com.base;

/** App-wide state of the live class: the page shown on the board (1 the whiteboard, else a courseware id). */
public final class GlobalState {
    private static final GlobalState INSTANCE = new GlobalState();
    private Integer pageId;

    private GlobalState() {
    }

    public static GlobalState getInstance() {
        return INSTANCE;
    }

    public void updatePageId(Integer pageId) {
        this.pageId = pageId;
    }
}
