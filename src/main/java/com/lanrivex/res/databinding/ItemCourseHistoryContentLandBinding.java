/*
 * Landscape counterpart of ItemCourseHistoryContentBinding, built by the same lookups, so an id
 * missing from this layout leaves its field null.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for item_course_history_content (landscape). */
public class ItemCourseHistoryContentLandBinding extends CourseHistoryContentBinding {
    public ItemCourseHistoryContentLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
