/*
 * Reuses the parent's lookups unchanged for the landscape layout and adds no views or behaviour of
 * its own.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for fragment_course_view_pager (landscape). */
public class CourseViewPagerLandBinding extends CourseViewPagerBinding {
    public CourseViewPagerLandBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
