/*
 * Wraps item_main_tools in a binding with no view fields and no variables, so it only gives access
 * to the inflated root.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrivex.res.LayoutIds;

/** Binding for item_main_tools (an item of the main tools; no code reads its views); it holds no variables. */
public class ItemMainToolsBinding extends ViewDataBinding {
    public ItemMainToolsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Clears the root's tag before setRootTag stores this binding on it.
        root.setTag(null);
        setRootTag(root);
    }

    public static ItemMainToolsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates with the default binding component; attachToRoot works as in LayoutInflater,
        // adding the view to root when true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemMainToolsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return (ItemMainToolsBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.itemMainTools, root, attachToRoot,
                component);
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Nothing is ever pending, because there are no variables.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
