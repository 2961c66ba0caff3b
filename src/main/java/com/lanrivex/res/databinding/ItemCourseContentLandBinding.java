/*
 * Landscape counterpart of ItemCourseContentBinding with the same lookups, so an id missing from
 * this layout leaves its field null.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for item_course_content (landscape). */
public class ItemCourseContentLandBinding extends CourseContentBinding {
    public ItemCourseContentLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
