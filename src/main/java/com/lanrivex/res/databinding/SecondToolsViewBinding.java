/*
 * Abstract binding for the second tools view layout: a CustomBoardFrameLayout container and a
 * RecyclerView item list. Static inflate helpers inflate
 * LayoutIds.pxxWhiteboardClassSecondToolsView and cast the result to this type.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivex.res.LayoutIds;
import com.jalnelia.aclass.view.CustomBoardFrameLayout;

public abstract class SecondToolsViewBinding extends ViewDataBinding {
    public final CustomBoardFrameLayout containerLayout;

    public final RecyclerView itemList;

    /**
     * Stores the two views; the fields are final and set only here.
     */
    protected SecondToolsViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomBoardFrameLayout containerLayout, RecyclerView itemList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.itemList = itemList;
    }

    public static SecondToolsViewBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The result of inflateInternal is cast to this type. The binding built for this layout id
     * must extend SecondToolsViewBinding, or the cast throws.
     */
    @Deprecated
    public static SecondToolsViewBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return (SecondToolsViewBinding) ViewDataBinding.inflateInternal(inflater,
                LayoutIds.pxxWhiteboardClassSecondToolsView, root, attachToRoot, component);
    }
}
