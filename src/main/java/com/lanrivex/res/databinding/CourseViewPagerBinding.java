/*
 * Binds fragment_course_view_pager by finding eight views by id and passing them to
 * MainPagerBinding's constructor in its parameter order.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.jalnelia.aclass.R;

/** Binding for fragment_course_view_pager; it holds no variables. */
public class CourseViewPagerBinding extends MainPagerBinding {
    public CourseViewPagerBinding(DataBindingComponent bindingComponent, View root) {
        // An id missing from the inflated layout yields null for that argument, because
        // findViewById returns null.
        super(bindingComponent, root, 0, root.findViewById(R.id.back_button), root.findViewById(R.id.menu_button),
                root.findViewById(R.id.navigation_bar), root.findViewById(R.id.tab_indicator),
                root.findViewById(R.id.view_pager), root.findViewById(R.id.wrong_book_button),
                root.findViewById(R.id.quick_class_contain), root.findViewById(R.id.settings_button));
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because no variables are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
