/*
 * Concrete binding for the whiteboard main tools layout. A static table puts 14 view ids in slots
 * 1 to 14 of a 15-slot array filled by mapBindings. The private constructor casts the slots to the
 * base class's field types and keeps slot 0 as a ConstraintLayout root. No variables are bound, so
 * invalidateAll, hasPendingBindings and executeBindings only manage one dirty bit under the object
 * lock.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WhiteboardMainToolsBindingImpl extends WhiteboardMainToolsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, hence null.
        sIncludes = null;
        // The slot numbers here drive the indexes in the private constructor. For example,
        // ViewIds.plToolsText is slot 6, and bindings[6] is the first view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ViewIds.content, 1);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.toolsBar, 2);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.leadingToolButton, 3);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.toolPanel, 4);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.panelToggle, 5);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.plToolsText, 6);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.firstToolToggle, 7);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.secondToolToggle, 8);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.middleToolButton, 9);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.buttonGroup, 10);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.groupFirstButton, 11);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.groupSecondButton, 12);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.trailingToolButton, 13);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.cardView, 14);
    }
    /**
     * Slot 0 of the mapped array, cast to ConstraintLayout. A root of another type would throw
     * here.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    /**
     * -1, with all bits set, marks the binding pending from construction until executeBindings.
     */
    private long mDirtyFlags = -1L;

    public WhiteboardMainToolsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 slots are the root plus the 14 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private WhiteboardMainToolsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace for the check boxes: slots 5, 8 and 7 hold panelToggle, secondToolToggle and
        // firstToolToggle. They are passed in the base parameter positions of the same names. A
        // wrong slot of the same type compiles and binds the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (com.jalnelia.aclass.view.CustomBoardCardView) bindings[14]
            , (com.jalnelia.aclass.view.CustomBoardImageView) bindings[13]
            , (com.jalnelia.aclass.view.CustomBoardCheckBox) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.jalnelia.aclass.view.CustomBoardCheckBox) bindings[8]
            , (com.jalnelia.aclass.view.CustomBoardImageView) bindings[9]
            , (com.jalnelia.aclass.view.CustomBoardImageView) bindings[11]
            , (com.jalnelia.aclass.view.CustomBoardImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.jalnelia.aclass.view.CustomBoardImageView) bindings[3]
            , (com.jalnelia.aclass.view.CustomBoardCheckBox) bindings[7]
            );
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag then attaches this binding to the
        // root view.
        this.rootView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind so the first binding pass is scheduled.
        invalidateAll();
    }

    /**
     * Locks only around the flag write; requestRebind runs after the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while the dirty bit is set, which holds from construction and after every invalidateAll
     * until executeBindings runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Clears the flags and touches no view, since the layout binds no variables.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }

}
