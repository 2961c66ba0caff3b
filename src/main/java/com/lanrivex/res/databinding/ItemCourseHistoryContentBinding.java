/*
 * Concrete binding of item_course_history_content; every view lookup happens in
 * CourseHistoryContentBinding's constructor, which this one only calls.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for item_course_history_content. */
public class ItemCourseHistoryContentBinding extends CourseHistoryContentBinding {
    public ItemCourseHistoryContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
