/*
 * Concrete binding for the course setting dialog layout. A static table assigns 18 view ids to
 * slots 1 to 18 of a 19-slot array that mapBindings fills from the root, with slot 0 holding the
 * root itself. The private constructor casts the slots into the typed fields of the base class. No
 * variables are bound, so invalidateAll sets the dirty flag and executeBindings only clears it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CourseSettingDialogBindingImpl extends CourseSettingDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout has no included sub-layouts to map.
        sIncludes = null;
        // Slot numbers must stay below the 19 passed to mapBindings. Numbering starts at 1 because
        // slot 0 belongs to the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ViewIds.content, 1);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.close, 2);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.title, 3);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.topDivider, 4);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.sectionText, 5);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.middleDivider, 6);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.firstOptionLayout, 7);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.firstOptionText, 8);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.secondOptionLayout, 9);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.secondOptionText, 10);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.thirdOptionLayout, 11);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.thirdOptionText, 12);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.footerLayout, 13);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.bottomDivider, 14);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.footerIcon, 15);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.footerText, 16);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.footerSubtitle, 17);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.footerNote, 18);
    }
    private final android.widget.FrameLayout rootView;
    /**
     * Starts at -1, with all bits set, so hasPendingBindings reports true from construction. Every
     * read and write happens under this object's monitor.
     */
    private long mDirtyFlags = -1L;

    public CourseSettingDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 slots are the root plus the 18 ids above. A view id added to the table needs this
        // count raised to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CourseSettingDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The index order must match the base constructor's parameters. For example, the first
        // view argument is bindings[2], the slot of ViewIds.close, cast to ImageView. A wrong
        // index or type throws ClassCastException during construction. The 0 means no observable
        // local fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[16]
            );
        this.rootView = (android.widget.FrameLayout) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag then records this binding on the
        // root so it can be found from the view.
        this.rootView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so the first executeBindings pass runs
        // after construction.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then calls requestRebind outside the lock.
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
     * Nothing is copied into the views, so the only work is clearing the flag, which turns
     * hasPendingBindings false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }

}
