/*
 * Holds typed references to the views of a current-course row, found once by id when the binding
 * is built; the portrait and landscape subclasses share this lookup.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalnelia.aclass.R;

/**
 * A course row of the current list (item_course_content); it holds no variables.
 */
public abstract class CourseContentBinding extends ViewDataBinding {
    public final View viewCourseLine;
    public final View llOpenCourse;
    public final ImageView ivCourseStart;
    public final TextView tvCourseTitle;
    public final TextView tvBeginTime;
    public final TextView tvCourseDuration;
    public final TextView tvTeacher;
    public final ImageView ivAvatar;
    public final View ivCourseware;
    public final TextView tvCourseware;
    public final TextView tvCourseInviteCode;

    protected CourseContentBinding(Object bindingComponent, View root) {
        // A local field count of 0 means nothing is observed, so no change can schedule a rebind.
        super(bindingComponent, root, 0);
        // findViewById returns null when a layout variant lacks an id, so any of these fields may
        // be null.
        viewCourseLine = root.findViewById(R.id.view_course_line);
        llOpenCourse = root.findViewById(R.id.ll_open_course);
        ivCourseStart = root.findViewById(R.id.iv_course_start);
        tvCourseTitle = root.findViewById(R.id.tv_course_title);
        tvBeginTime = root.findViewById(R.id.tv_begin_time);
        tvCourseDuration = root.findViewById(R.id.tv_course_duration);
        tvTeacher = root.findViewById(R.id.tv_teacher);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        ivCourseware = root.findViewById(R.id.iv_courseware);
        tvCourseware = root.findViewById(R.id.tv_courseware);
        tvCourseInviteCode = root.findViewById(R.id.tv_course_invite_code);
        // Stores this binding on the root only after every lookup, so the root maps back to a
        // complete binding.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Always false: with no variables nothing is ever waiting to be bound, and executeBindings has
     * nothing to do.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
