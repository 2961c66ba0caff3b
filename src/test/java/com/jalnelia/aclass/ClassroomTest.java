package com.jalnelia.aclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The classroom, driven through CourseActivity against the stand-in server and the stand-in RTC SDK. */
public class ClassroomTest extends AppTest {
    static final String COURSE = "AC10000000000000000001";
    ActivityController<CourseActivity> controller;

    /** User 2 (a student of course 1, taught by user 1) opens the classroom. */
    CourseActivity open() {
        UserInfo me = new UserInfo();
        me.setUid(2);
        me.setNickName("Bea");
        UserLiveData.getInstance().setValue(me);
        ConnectCourse course = new ConnectCourse();
        course.getCourseInfo().getBaseInfo().setCourseId(COURSE);
        course.getCourseInfo().getBaseInfo().setTeacherId(1);
        Intent intent = new Intent(app(), CourseActivity.class).putExtra("courseInfo", course);
        controller = Robolectric.buildActivity(CourseActivity.class, intent).setup();
        return controller.get();
    }

    static WenbaPellemexSdk sdk() {
        return WenbaPellemexSdk.getInstance();
    }

    @After
    public void closeSession() {
        CourseSession.destroyCurrentSession();
    }

    @Test
    public void opensTheClassroomScreen() {
        CourseActivity activity = open();
        assertNotNull(activity.findViewById(R.id.v_head_stage_layout));
        assertNotNull(activity.findViewById(R.id.classin_courseware));
        assertNotNull(CourseSession.getInstance());
    }
}
