/*
 * Binds the tab bar of layout_course_tab (the tab container, whiteboard icon, red dot, tab label
 * and add button) in one mapBindings walk over the inflated tree. The private constructor then
 * casts each slot to its type; inflate reaches that constructor through
 * ViewDataBinding.inflateInternal and LayoutIds.layoutCourseTab.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lanrivex.res.LayoutIds;
import com.lanrivex.res.ViewIds;

/** Binding for layout_course_tab (the courseware tab bar (CourseTabLayout)); it holds no variables. */
public class LayoutCourseTabBinding extends ViewDataBinding {
    /**
     * Slots 1 to 5 must match the bindings indexes read below. addCourse shares its id with the
     * course switch layout, but here it is an ImageView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.courseTabContainer, 1);
        sViewsWithIds.put(ViewIds.whiteBoard, 2);
        sViewsWithIds.put(ViewIds.redDot, 3);
        sViewsWithIds.put(ViewIds.courseTab, 4);
        sViewsWithIds.put(ViewIds.addCourse, 5);
    }

    public final LinearLayout courseTabContainer;
    public final ImageView whiteBoard;
    public final View redDot;
    public final TextView courseTab;
    public final ImageView addCourse;

    public LayoutCourseTabBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots, covering indexes 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private LayoutCourseTabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.courseTabContainer = (LinearLayout) bindings[1];
        this.whiteBoard = (ImageView) bindings[2];
        // redDot is kept as a plain View, so any view type under that id casts without error.
        this.redDot = (View) bindings[3];
        this.courseTab = (TextView) bindings[4];
        this.addCourse = (ImageView) bindings[5];
        // Clearing the tag first lets setRootTag store this binding on the root.
        root.setTag(null);
        setRootTag(root);
    }

    public static LayoutCourseTabBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutCourseTabBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return (LayoutCourseTabBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.layoutCourseTab, root, attachToRoot,
                component);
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
