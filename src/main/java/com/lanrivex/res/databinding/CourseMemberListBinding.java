/*
 * Holds typed, final references to the views of the course member list layout: texts, an image,
 * and a RecyclerView for members. It also offers static inflate helpers that return a binding of
 * this type.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivex.res.LayoutIds;

public abstract class CourseMemberListBinding extends ViewDataBinding {
    public final TextView actionText;

    public final ImageView courseImage;

    public final TextView courseName;

    public final TextView emptyTitle;

    public final RecyclerView memberList;

    public final TextView nameText;

    public final TextView statusText;

    public final TextView subtitleText;

    public final TextView courseCode;

    public final TextView courseMemberRefresh;

    public final TextView userGroup;

    /**
     * Assigns each view positionally. Several parameters share the TextView type, so swapping two
     * of them still compiles but wires the wrong view into a field.
     */
    protected CourseMemberListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView actionText, ImageView courseImage, TextView courseName, TextView emptyTitle,
            RecyclerView memberList, TextView nameText, TextView statusText, TextView subtitleText,
            TextView courseCode, TextView courseMemberRefresh, TextView userGroup) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionText = actionText;
        this.courseImage = courseImage;
        this.courseName = courseName;
        this.emptyTitle = emptyTitle;
        this.memberList = memberList;
        this.nameText = nameText;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.courseCode = courseCode;
        this.courseMemberRefresh = courseMemberRefresh;
        this.userGroup = userGroup;
    }

    /**
     * Uses the default binding component from DataBindingUtil and delegates to the four-argument
     * overload.
     */
    public static CourseMemberListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates LayoutIds.viewCourseMemberListLayout through inflateInternal and casts the result.
     * The binding produced for that layout id must therefore be a subclass of this type, or the
     * cast throws ClassCastException.
     */
    @Deprecated
    public static CourseMemberListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return (CourseMemberListBinding) ViewDataBinding.inflateInternal(inflater,
                LayoutIds.viewCourseMemberListLayout, root, attachToRoot, component);
    }
}
