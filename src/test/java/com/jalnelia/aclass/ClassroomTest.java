package com.jalnelia.aclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.widget.TextView;

import com.base.fragment.BaseFragment;
import com.base.view.VerificationCodeView;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.fragment.InviteCodeFragment;
import com.jalnelia.aclass.home.HomeTest;
import com.jalnelia.aclass.view.HeadStageLayout;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.ClassroomEndpoints;

/** The classroom, driven through CourseActivity against the stand-in server and the stand-in RTC SDK. */
public class ClassroomTest extends HomeTest {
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

    static HeadStageLayout stage(CourseActivity activity) {
        return activity.findViewById(R.id.v_head_stage_layout);
    }

    static WenbaPellemexSdk sdk() {
        return WenbaPellemexSdk.getInstance();
    }

    @After
    public void closeSession() {
        CourseSession.destroyCurrentSession();
        WenbaPellemexSdk.enterResult = 0;
        WenbaPellemexSdk.selfState = 0;
    }

    /** Opens the classroom and waits until the stand-in SDK has let the user into the room. */
    CourseActivity enter() throws InterruptedException {
        CourseActivity activity = open();
        waitFor(() -> CourseSession.getSelfMember() != null);
        return activity;
    }

    @Test
    public void opensTheClassroomScreen() {
        CourseActivity activity = open();
        assertNotNull(activity.findViewById(R.id.v_head_stage_layout));
        assertNotNull(activity.findViewById(R.id.classin_courseware));
        assertNotNull(CourseSession.getInstance());
    }

    @Test
    public void entersTheLiveClassWithTheServersDeviceConfig() throws InterruptedException {
        WenbaPellemexSdk.selfState = 2;
        CourseActivity activity = enter();
        assertTrue(sdk().inRoom);
        assertEquals(2, sdk().selfUid);
        assertEquals(ClassroomEndpoints.DEVICE_CONFIG, sdk().enteredConfig);
        assertEquals("Bea", CourseSession.getSelfMember().getName());
        assertTrue(CourseSession.isSelfStudent());
        assertNotNull("own tile on stage", stage(activity).getUserHolder(2));
    }

    @Test
    public void aRefusedEntryShowsTheErrorAndClosesTheScreen() throws InterruptedException {
        WenbaPellemexSdk.enterResult = 5;
        CourseActivity activity = open();
        waitFor(activity::isFinishing);
        assertEquals("connect error 5", ShadowToast.getTextOfLatestToast());
        assertFalse(sdk().inRoom);
    }

    @Test
    public void showsTheOtherParticipantsOnStage() throws InterruptedException {
        CourseActivity activity = enter();
        HeadStageLayout stage = stage(activity);
        TextView toast = activity.findViewById(R.id.classin_course_toast_view);
        sdk().csData(0x02000001, "{}".getBytes());
        sdk().userEnter(1, 2, 9, "Alice");
        sdk().userEnter(3, 0, 6, "Carl");
        waitFor(() -> stage.getUserHolder(1) != null && CourseSession.getInstance().getMemberMap().containsKey(3));
        assertEquals("teacher first", 1, stage.getCourseMemberList().get(0).getUid());
        assertNull("off stage, no tile", stage.getUserHolder(3));
        assertEquals("Carl joined", toast.getText().toString());
        sdk().userState(3, 2 | 1);
        waitFor(() -> stage.getUserHolder(3) != null);
        assertTrue(stage.getUserHolder(3).getMember().isMicOn());
        sdk().userLeave(3);
        waitFor(() -> stage.getUserHolder(3) == null);
        assertEquals("Carl left", toast.getText().toString());
        assertFalse(CourseSession.getInstance().getMemberMap().get(3).isOnline());
    }

    @Test
    public void theHomeScreensInviteCodeLeadsIntoTheLiveClass() throws Exception {
        signIn("13800000002", "xyz98765");
        ShadowStatFs.registerStats(app().getFilesDir(), 1_000_000, 1_000_000, 1_000_000);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment dialog = InviteCodeFragment.newInstance(null);
        dialog.showDialog(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        ((VerificationCodeView) dialog.requireView().findViewById(R.id.et_input)).getEditText().setText("ALG001");
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = next()) != null);
        assertEquals(CourseActivity.class.getName(), started[0].getComponent().getClassName());
        controller = Robolectric.buildActivity(CourseActivity.class, started[0]).setup();
        waitFor(() -> CourseSession.getSelfMember() != null && sdk().inRoom);
        assertEquals(2, sdk().selfUid);
        assertEquals(1, CourseSession.getInstance().getConnectCourse().getCourseInfo().getBaseInfo().getTeacherId());
    }
}
