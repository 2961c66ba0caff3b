/*
 * Landscape counterpart of ItemCourseHeaderBinding; its root must also be a ConstraintLayout, or
 * construction fails.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for item_course_header (landscape). */
public class ItemCourseHeaderLandBinding extends CourseHeaderBinding {
    public ItemCourseHeaderLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
