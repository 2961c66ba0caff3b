/*
 * Turns the tool-item layout into a binding object: the three-argument inflate supplies the
 * default component, and the four-argument one inflates by LayoutIds through ViewDataBinding and
 * casts the result. The constructor registers the binding on its root view. Since nothing is
 * bound, invalidateAll, hasPendingBindings and executeBindings have no work.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrivex.res.LayoutIds;

/** Binding for whiteboard_tools_item_view (a whiteboard tool item (ToolItemAdapter reads it through its holder)); it holds no variables. */
public class WhiteboardToolsItemViewBinding extends ViewDataBinding {
    public WhiteboardToolsItemViewBinding(DataBindingComponent bindingComponent, View root) {
        // A count of 0 observable fields, so no listener is ever registered.
        super(bindingComponent, root, 0);
        // The root's tag is emptied before setRootTag so that it holds only the binding reference.
        root.setTag(null);
        setRootTag(root);
    }

    public static WhiteboardToolsItemViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WhiteboardToolsItemViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return (WhiteboardToolsItemViewBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.whiteboardToolsItemView, root, attachToRoot,
                component);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is bound, so no binding can be pending.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
