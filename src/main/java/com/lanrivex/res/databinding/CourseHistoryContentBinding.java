/*
 * Holds typed references to the views of a history row, including the playback and report views.
 * They are looked up once by id in this shared constructor, which both the portrait and the
 * landscape subclass call.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalnelia.aclass.R;

/**
 * A course row of the history list (item_course_history_content); it holds no variables.
 */
public abstract class CourseHistoryContentBinding extends ViewDataBinding {
    public final View viewCourseLine;
    public final TextView tvCourseTitle;
    public final TextView tvBeginTime;
    public final TextView tvCourseDuration;
    public final TextView tvTeacher;
    public final ImageView ivAvatar;
    public final TextView tvPlayback;
    /**
     * Typed only as View, unlike tvPlayback, so TextView methods need a cast.
     */
    public final View tvReport;

    protected CourseHistoryContentBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        viewCourseLine = root.findViewById(R.id.view_course_line);
        tvCourseTitle = root.findViewById(R.id.tv_course_title);
        tvBeginTime = root.findViewById(R.id.tv_begin_time);
        tvCourseDuration = root.findViewById(R.id.tv_course_duration);
        tvTeacher = root.findViewById(R.id.tv_teacher);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        tvPlayback = root.findViewById(R.id.tv_playback);
        tvReport = root.findViewById(R.id.tv_report);
        // Runs after the lookups, so the root carries this binding only once it is complete.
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
