/*
 * Concrete binding of item_course_header; the root cast and the day-label lookup come from
 * CourseHeaderBinding.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for item_course_header. */
public class ItemCourseHeaderBinding extends CourseHeaderBinding {
    public ItemCourseHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
