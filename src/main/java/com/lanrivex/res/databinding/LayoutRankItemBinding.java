/*
 * Inflates the layout through the data binding runtime and wraps its root view. The three-argument
 * inflate fills in the default component and passes it to the four-argument form, which asks
 * ViewDataBinding to inflate by LayoutIds and casts the result. With no variables and no observed
 * fields there is nothing to compute, so invalidateAll, hasPendingBindings and executeBindings do
 * no work.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrivex.res.LayoutIds;

/** Binding for layout_rank_item (a rank item; no code reads its views); it holds no variables. */
public class LayoutRankItemBinding extends ViewDataBinding {
    public LayoutRankItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observable fields this binding listens to, and it listens to
        // none.
        super(bindingComponent, root, 0);
        // The root's own tag is cleared before setRootTag, so the view afterwards points only to
        // this binding.
        root.setTag(null);
        setRootTag(root);
    }

    public static LayoutRankItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutRankItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return (LayoutRankItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.layoutRankItem, root, attachToRoot,
                component);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because with nothing bound no change can be waiting for executeBindings.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
