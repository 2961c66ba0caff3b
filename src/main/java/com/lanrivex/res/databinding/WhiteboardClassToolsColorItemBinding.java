package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding for whiteboard_class_tools_color_item: a layout without variables, so there is nothing to bind. */
public class WhiteboardClassToolsColorItemBinding extends ViewDataBinding {
    public WhiteboardClassToolsColorItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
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
