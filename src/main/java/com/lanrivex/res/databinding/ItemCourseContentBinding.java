/*
 * Concrete binding of item_course_content; every view lookup happens in CourseContentBinding's
 * constructor, which this one only calls.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for item_course_content. */
public class ItemCourseContentBinding extends CourseContentBinding {
    public ItemCourseContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
