/*
 * Binds the close button, list and add button of layout_course_switch. The public constructor
 * walks the inflated tree once through mapBindings with sViewsWithIds, and the private one casts
 * slots 1 to 3 into typed fields. The inflate methods build it through
 * ViewDataBinding.inflateInternal with LayoutIds.layoutCourseSwitch.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.lanrivex.res.LayoutIds;
import com.lanrivex.res.ViewIds;

/** Binding for layout_course_switch (the courseware switcher (CourseSwitchFragment)); it holds no variables. */
public class LayoutCourseSwitchBinding extends ViewDataBinding {
    /**
     * Id-to-slot map shared by all instances; its indexes must agree with the casts below, so
     * closeBtn at 1 becomes bindings[1].
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.closeBtn, 1);
        sViewsWithIds.put(ViewIds.rvList, 2);
        sViewsWithIds.put(ViewIds.addCourse, 3);
    }

    public final TextView closeBtn;
    public final RecyclerView rvList;
    public final TextView addCourse;

    public LayoutCourseSwitchBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots, one more than the highest index, 3; slot 0 stays unused.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LayoutCourseSwitchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // An id not found in the layout leaves its slot null, so the field is null instead of the
        // cast failing.
        this.closeBtn = (TextView) bindings[1];
        this.rvList = (RecyclerView) bindings[2];
        this.addCourse = (TextView) bindings[3];
        root.setTag(null);
        setRootTag(root);
    }

    public static LayoutCourseSwitchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutCourseSwitchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return (LayoutCourseSwitchBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.layoutCourseSwitch, root, attachToRoot,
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
