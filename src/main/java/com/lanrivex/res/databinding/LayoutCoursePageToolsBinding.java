/*
 * Wraps layout_course_page_tools in a binding that resolves no views and binds no variables;
 * callers reach its content only through the root.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrivex.res.LayoutIds;

/** Binding for layout_course_page_tools (the course page tools; no code reads its views); it holds no variables. */
public class LayoutCoursePageToolsBinding extends ViewDataBinding {
    public LayoutCoursePageToolsBinding(DataBindingComponent bindingComponent, View root) {
        // A local field count of 0 means no observable is watched.
        super(bindingComponent, root, 0);
        // The root's tag is cleared so that setRootTag can keep this binding there instead.
        root.setTag(null);
        setRootTag(root);
    }

    public static LayoutCoursePageToolsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutCoursePageToolsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        // inflateInternal inflates the layout named by LayoutIds.layoutCoursePageTools; the cast
        // throws if the binding made for it is of another class.
        return (LayoutCoursePageToolsBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.layoutCoursePageTools, root, attachToRoot,
                component);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
