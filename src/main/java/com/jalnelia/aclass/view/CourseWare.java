/*
 * A single callback through which a tab selection reaches the courseware area.
 */
package com.jalnelia.aclass.view;

/** The courseware area as the tab bar drives it. */
public interface CourseWare {
    void onPageSelected(int pageId);
}
