/*
 * Concrete binding for the course user dialog layout. It maps 22 view ids to slots 1 to 22 of a
 * 23-slot array built from the root. It then hands those slots, cast to their widget types, to the
 * abstract base in its parameter order and keeps slot 0 as a private FrameLayout root. With no
 * bound variables, the dirty-flag methods only set, test and clear one bit.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CourseUserDialogBindingImpl extends CourseUserDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so null is passed to mapBindings.
        sIncludes = null;
        // Slot numbers here are what the private constructor indexes. For example,
        // ViewIds.firstToggle gets 13, and bindings[13] is the last toggle argument, the
        // firstToggle parameter.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ViewIds.content, 1);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.close, 2);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.title, 3);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.topDivider, 4);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.firstEntryIcon, 5);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.firstEntryText, 6);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.secondEntryIcon, 7);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.secondEntryText, 8);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.thirdEntryIcon, 9);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.thirdEntryText, 10);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.middleDivider, 11);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.optionTable, 12);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.firstToggle, 13);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.secondToggle, 14);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.firstTableRow, 15);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.thirdToggle, 16);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.fourthToggle, 17);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.secondTableRow, 18);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.firstTableText, 19);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.secondTableText, 20);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.thirdTableRow, 21);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.thirdTableText, 22);
    }
    private final android.widget.FrameLayout rootView;
    /**
     * -1 means every bit is set, so a binding counts as pending from creation until its first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public CourseUserDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 23 slots are the root in slot 0 plus the 22 mapped ids. Raising the table without
        // raising this count leaves slots out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private CourseUserDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace for the toggles: slots 16, 17, 14 and 13 hold thirdToggle, fourthToggle,
        // secondToggle and firstToggle per the table. They are passed in that order, matching the
        // base parameters third, fourth, second, first.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TableLayout) bindings[12]
            , (android.widget.ToggleButton) bindings[16]
            , (android.widget.ToggleButton) bindings[17]
            , (android.widget.ToggleButton) bindings[14]
            , (android.widget.ToggleButton) bindings[13]
            , (android.widget.TableRow) bindings[15]
            , (android.widget.TableRow) bindings[18]
            , (android.widget.TableRow) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[8]
            );
        this.rootView = (android.widget.FrameLayout) bindings[0];
        // The root's tag was already read to choose this class and is cleared here; setRootTag
        // then attaches this binding to the root.
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so the first binding pass is scheduled at
        // construction.
        invalidateAll();
    }

    /**
     * The flag write is locked, but requestRebind is called after the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings clears the flag, and again after each
     * invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * There are no expressions to evaluate, so clearing the flags under the lock is all this pass
     * does.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }

}
