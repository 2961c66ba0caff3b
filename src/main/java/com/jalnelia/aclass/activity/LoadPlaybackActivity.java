/*
 * A pass-through screen. It copies the playback address into the course's replay info, opens the
 * classroom with that course and always finishes, even when the extra is missing.
 */
package com.jalnelia.aclass.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velnovio.data_module.enitiy.ConnectCourse;

/**
 * Opens a class's playback (the course in the `ConnectCourse` extra, from the class-code search or
 * the history list) as a replay classroom: the playback's address becomes the replay path the
 * classroom plays, then this screen gives way to it.
 */
@Route(path = "/pxx/activity/LoadPlaybackActivity")
public class LoadPlaybackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectCourse course = (ConnectCourse) getIntent().getSerializableExtra("ConnectCourse");
        if (course != null) {
            // Set before navigation so the course handed to the classroom already carries the
            // replay path; a null anywhere along this getter chain throws.
            course.getCourseInfo().getReplayInfo().setReplayPath(course.getCourseDetail().getPlayback().getPlaybackUrl());
            ARouter.getInstance().build("/pxx/activity/CourseActivity").withSerializable("courseInfo", course).navigation(this);
        }
        // Finishing right after navigation takes this screen off the back stack.
        finish();
    }
}
