/*
 * Concrete binding for the second tools view layout. Only itemList has a mapped id, in slot 1. The
 * root in slot 0 is the CustomBoardFrameLayout itself and becomes containerLayout, so no separate
 * root field is kept. With nothing to bind, the dirty flag is set on invalidation and cleared on
 * execution.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SecondToolsViewBindingImpl extends SecondToolsViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The one entry must stay below the slot count of 2 passed to mapBindings.
        sViewsWithIds.put(com.lanrivex.res.ViewIds.itemList, 1);
    }
    /**
     * -1 keeps hasPendingBindings true from construction until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public SecondToolsViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the root at 0 and itemList at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SecondToolsViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.jalnelia.aclass.view.CustomBoardFrameLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // containerLayout is bindings[0], the root, so this clears the root's layout tag before
        // setRootTag attaches the binding.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock and schedules a rebind.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Only resets the flag, since no values flow into the views.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }

}
