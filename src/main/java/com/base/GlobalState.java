/*
 * One instance is created when the class loads and returned by every getInstance call;
 * updatePageId takes a page id and stores nothing.
 */
package com.base;

/** App-wide state of the live class; the page shown on the board is CourseTabViewModel's, so nothing is kept here. */
public final class GlobalState {
    private static final GlobalState INSTANCE = new GlobalState();

    private GlobalState() {
    }

    public static GlobalState getInstance() {
        return INSTANCE;
    }

    public void updatePageId(Integer pageId) {
    }
}
