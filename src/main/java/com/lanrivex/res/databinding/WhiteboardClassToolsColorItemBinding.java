/*
 * Wraps the inflated colour-item layout for code that works with views through data binding. The
 * short inflate uses DataBindingUtil's default component and delegates to the deprecated overload,
 * which inflates by the id in LayoutIds and casts what ViewDataBinding returns. With no variables
 * to observe, the refresh hooks at the bottom are empty.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrivex.res.LayoutIds;

/** Binding for whiteboard_class_tools_color_item (a colour item of the whiteboard tools; no code reads its views); it holds no variables. */
public class WhiteboardClassToolsColorItemBinding extends ViewDataBinding {
    public WhiteboardClassToolsColorItemBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields, hence 0; nothing can ever mark this binding dirty.
        super(bindingComponent, root, 0);
        // Clearing the plain tag and then calling setRootTag ties this binding to the root, so the
        // binding can later be found from the view.
        root.setTag(null);
        setRootTag(root);
    }

    public static WhiteboardClassToolsColorItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WhiteboardClassToolsColorItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return (WhiteboardClassToolsColorItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.whiteboardClassToolsColorItem, root, attachToRoot,
                component);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // There is never anything to flush, since no variable or field is bound.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
