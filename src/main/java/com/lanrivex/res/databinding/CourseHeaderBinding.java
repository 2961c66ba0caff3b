/*
 * Binds the day header row, taking the root itself as clRoot and finding the day label by id.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalnelia.aclass.R;

/**
 * The day header of the course lists (item_course_header); it holds no variables.
 */
public abstract class CourseHeaderBinding extends ViewDataBinding {
    public final ConstraintLayout clRoot;
    public final TextView tvDay;

    protected CourseHeaderBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root must be a ConstraintLayout, or construction fails with ClassCastException.
        clRoot = (ConstraintLayout) root;
        tvDay = root.findViewById(R.id.tv_day);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because nothing is bound to variables.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
