/*
 * Builds the member-list binding in one walk over the inflated tree: mapBindings fills an array
 * slot for each id in sViewsWithIds. The private constructor then casts those slots into the typed
 * views that the parent constructor receives.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanrivex.res.ViewIds;

/** Binding for view_course_member_list_layout; it holds no variables. */
public class CourseMemberListBindingImpl extends CourseMemberListBinding {
    /**
     * Maps each view id to its slot in the bindings array, leaving slot 0 free. Each index must
     * match the cast position in the private constructor; for example memberList at 5 becomes the
     * RecyclerView argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.actionText, 1);
        sViewsWithIds.put(ViewIds.courseImage, 2);
        sViewsWithIds.put(ViewIds.courseName, 3);
        sViewsWithIds.put(ViewIds.emptyTitle, 4);
        sViewsWithIds.put(ViewIds.memberList, 5);
        sViewsWithIds.put(ViewIds.nameText, 6);
        sViewsWithIds.put(ViewIds.statusText, 7);
        sViewsWithIds.put(ViewIds.subtitleText, 8);
        sViewsWithIds.put(ViewIds.courseCode, 9);
        sViewsWithIds.put(ViewIds.courseMemberRefresh, 10);
        sViewsWithIds.put(ViewIds.userGroup, 11);
    }

    public CourseMemberListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots, one more than the highest index, 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private CourseMemberListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        // Clears the tag the inflated root carried, so that setRootTag can store this binding in
        // its place.
        root.setTag(null);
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
