/*
 * Closes at once unless the intent carries a course. Otherwise it joins a CourseSession and passes
 * lifecycle, result, permission, key and touch events to it. It reports leaving and returning as
 * it pauses and resumes. On create it asks its ViewModel to load the members and praises for the
 * course id.
 */
package com.jalnelia.aclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import com.velnovio.framework.activity.BaseActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.view_model.CourseSessionViewModel;
import com.velnovio.data_module.enitiy.ConnectCourse;

/**
 * The classroom screen: the course in the `courseInfo` extra, driven by the process-wide
 * CourseSession, which gets this screen's lifecycle, keys, touches and results.
 */
@Route(path = "/pxx/activity/CourseActivity")
public class CourseActivity extends BaseActivity {
    private CourseSessionViewModel viewModel;
    private CourseSession session;
    /**
     * Set when onPause reported leaving, so onResume reports a return only after a real pause and
     * not on the first resume.
     */
    private boolean paused;

    public CourseSessionViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectCourse course = (ConnectCourse) getIntent().getSerializableExtra("courseInfo");
        // Without the extra the screen closes before any session or ViewModel exists, which is why
        // every callback checks session for null.
        if (course == null) {
            finish();
            return;
        }
        viewModel = new ViewModelProvider(this).get(CourseSessionViewModel.class);
        session = CourseSession.getOrCreate(this, course);
        session.attachActivity(this);
        String courseId = course.getCourseInfo().getBaseInfo().getCourseId();
        viewModel.requestMemberList(courseId, null);
        viewModel.requestPraise(courseId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (session == null) {
            return;
        }
        // The return is reported before the session's own resume handling runs.
        if (paused) {
            paused = false;
            session.sendLeaveState(false);
        }
        session.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity reports no leave, so closing the classroom sends no leave state
        // that would never be followed by a return.
        if (session != null && !isFinishing()) {
            paused = true;
            session.sendLeaveState(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (session != null) {
            session.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (session != null) {
            session.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The session gets the key first; default handling runs only when there is no session or
        // the session returns false.
        return session != null && session.onKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (session != null) {
            // The session only observes touches: its result is not used, and normal dispatch
            // always follows.
            session.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null) {
            session.detachActivity(this);
        }
    }
}
