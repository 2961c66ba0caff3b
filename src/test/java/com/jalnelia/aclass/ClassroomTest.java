/*
 * Drives CourseActivity end to end. Each test opens the classroom for COURSE with user 2 signed in
 * and waits on the main looper until WenbaPellemexSdk has the user in the room. It then plays room
 * events through sdk() and checks the stage, the toasts, the dialogs and the control messages the
 * app sends back. It builds on HomeTest for signIn, and through it on AppTest's StubServer and
 * waitFor. The static SDK fields enterResult and selfState decide how the next room entry goes and
 * are reset after each test, and CourseSession is the shared state that both the app and the
 * checks read.
 */
package com.jalnelia.aclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import android.widget.TextView;

import com.base.fragment.BaseFragment;
import com.base.view.VerificationCodeView;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.fragment.InviteCodeFragment;
import com.jalnelia.aclass.home.HomeTest;
import com.jalnelia.aclass.view.AudioLevelView;
import com.jalnelia.aclass.view.HeadStageLayout;
import com.jalnelia.rtc.RotateStageManager;
import com.jalnelia.aclass.view.ReconnectDialog;
import com.reliable.ReliableApi;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ClassroomEndpoints;

/** The classroom, driven through CourseActivity against the stand-in server and the stand-in RTC SDK. */
public class ClassroomTest extends HomeTest {
    /**
     * The same id that beasCourse puts into the course, so the session and the StubServer agree on
     * it.
     */
    static final String COURSE = "AC10000000000000000001";
    /**
     * Kept so that tests can pause and resume the same activity; each open replaces it.
     */
    ActivityController<CourseActivity> controller;

    /** User 2 (a student of course 1, taught by user 1) opens the classroom. */
    CourseActivity open() {
        return open(1, "");
    }

    /**
     * With teacherId 2 the signed-in user is the teacher; an empty topBarColor leaves the theme
     * colour unset.
     */
    CourseActivity open(int teacherId, String topBarColor) {
        ConnectCourse course = beasCourse(teacherId);
        course.getCourseInfo().getConfigInfo().getTheme().getTopBar().setColor(topBarColor);
        // setup() runs create, start and resume, which starts entering the room.
        controller = Robolectric.buildActivity(CourseActivity.class, classroom(course)).setup();
        return controller.get();
    }

    static HeadStageLayout stage(CourseActivity activity) {
        return activity.findViewById(R.id.v_head_stage_layout);
    }

    /** Opens the classroom and waits until the stand-in SDK has let the user into the room. */
    CourseActivity enter() throws InterruptedException {
        CourseActivity activity = open();
        // Both parts are needed because the member list and the SDK's room entry arrive
        // separately.
        waitFor(() -> CourseSession.getSelfMember() != null && sdk().inRoom);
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
        // Entering with state 2 puts the user on stage at once, which is why the own tile exists
        // below.
        WenbaPellemexSdk.selfState = 2;
        CourseActivity activity = enter();
        assertTrue(sdk().inRoom);
        assertEquals(2, sdk().selfUid);
        assertEquals(ClassroomEndpoints.DEVICE_CONFIG, sdk().enteredConfig);
        assertEquals(2, CourseSession.getSelfMember().getUid()); // named "Bea" by the entry or "user_02!" by the server's list, whichever lands last
        assertTrue(CourseSession.isSelfStudent());
        assertNotNull("own tile on stage", stage(activity).getUserHolder(2));
    }

    @Test
    public void aRefusedEntryShowsTheErrorAndClosesTheScreenAndOpeningAgainEnters() throws InterruptedException {
        // A non-zero enterResult makes the SDK refuse entry; the code is shown in the toast, here
        // connect error 21.
        WenbaPellemexSdk.enterResult = 21;
        CourseActivity activity = open();
        waitFor(activity::isFinishing);
        assertEquals("connect error 21", ShadowToast.getTextOfLatestToast());
        assertFalse(sdk().inRoom);
        WenbaPellemexSdk.enterResult = 0;
        // Entering again after the refusal proves that the failed attempt left no session behind.
        enter();
    }

    @Test
    public void showsTheOtherParticipantsOnStage() throws InterruptedException {
        CourseActivity activity = enter();
        HeadStageLayout stage = stage(activity);
        TextView toast = activity.findViewById(R.id.classin_course_toast_view);
        sdk().csData(0x07000001, "{}".getBytes());
        // User 1 joins as a role-9 teacher with state 2, so with a tile; user 3 joins as a role-6
        // student with state 0, so without one.
        sdk().userEnter(1, 2, 9, "Alice");
        sdk().userEnter(3, 0, 6, "Carl");
        waitFor(() -> stage.getUserHolder(1) != null && CourseSession.getInstance().getMemberMap().containsKey(3));
        // The stage orders its member list with the teacher first, whatever the order of joining.
        assertEquals("teacher first", 1, stage.getCourseMemberList().get(0).getUid());
        assertNull("off stage, no tile", stage.getUserHolder(3));
        // play calls the SDK listener directly; starting uid 1's video stream creates the player
        // that is keyed by that uid as a long.
        sdk().play(l -> l.onVchStartPlay(0, 1));
        waitFor(() -> sdk().players.containsKey(1L));
        assertEquals("the teacher's video plays in the teacher's tile", stage.getUserHolder(1).getHeadView().getTextureView(), sdk().players.get(1L).getTextureView());
        assertEquals("Carl joined", toast.getText().toString());
        // State 3 includes the bit that puts user 3 on stage, so a tile appears and the mic reads
        // as on.
        sdk().userState(3, 2 | 1);
        sdk().volumes.put(3, 60);
        waitFor(() -> stage.getUserHolder(3) != null);
        assertTrue(stage.getUserHolder(3).getMember().isMicOn());
        AudioLevelView bars = stage.getUserHolder(3).getHeadView().findViewById(R.id.audio_level);
        // Advancing 200 ms of main-looper time lets the volume polling copy the SDK's level of 60
        // into the bars.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("volume bars follow the speaker", 60, bars.getLevel());
        // Leaving removes the tile but keeps the member in the map, marked offline.
        sdk().userLeave(3);
        waitFor(() -> stage.getUserHolder(3) == null);
        assertEquals("Carl left", toast.getText().toString());
        assertFalse(CourseSession.getInstance().getMemberMap().get(3).isOnline());
        sdk().play(l -> { l.onUserStateChanged(3, 0); l.onUserStateChanged(3, 2); }); // put on stage after he left: his tile shows him away
        waitFor(() -> stage.getUserHolder(3) != null);
        View tile = stage.getUserHolder(3).getHeadView();
        // Both views stay hidden on the tile of a member who is away.
        assertEquals(View.GONE, tile.findViewById(R.id.iv_pk).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.tv_hint).getVisibility());
    }

    @Test
    public void theHomeScreensInviteCodeLeadsIntoTheLiveClass() throws Exception {
        signIn("13800000002", "xyz98765");
        // Registers ample space for the files directory, so any free-space check there passes
        // under Robolectric.
        ShadowStatFs.registerStats(app().getFilesDir(), 1_000_000, 1_000_000, 1_000_000);
        // A plain FragmentActivity hosts the invite dialog, as the home screen would.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment dialog = InviteCodeFragment.newInstance(null);
        dialog.showDialog(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        ((VerificationCodeView) dialog.requireView().findViewById(R.id.et_input)).getEditText().setText("ALG001");
        Intent[] started = new Intent[1];
        // next() consumes the started intent, so the array keeps the first non-null one and the
        // lambda stops calling next() once it has it.
        waitFor(() -> started[0] != null || (started[0] = next()) != null);
        assertEquals(CourseActivity.class.getName(), started[0].getComponent().getClassName());
        // Opens the classroom from the very intent that the invite flow started, with its course
        // extra.
        controller = Robolectric.buildActivity(CourseActivity.class, started[0]).setup();
        waitFor(() -> CourseSession.getSelfMember() != null && sdk().inRoom);
        assertEquals(2, sdk().selfUid);
        // The teacher id comes from the StubServer's answer to the invite code, not from
        // beasCourse.
        assertEquals(1, CourseSession.getInstance().getConnectCourse().getCourseInfo().getBaseInfo().getTeacherId());
    }

    /**
     * Matches the sent control entries that start with 1: and contain the given fragment; user 1
     * is the teacher in these tests.
     */
    boolean sent(String part) {
        return sdk().sentCtrl.stream().anyMatch(m -> m.startsWith("1:") && m.contains(part));
    }

    @Test
    public void onStageTheCameraAndMicrophoneArePublishedAndTheTeacherToldTheDeviceState() throws Exception {
        // Granting a permission under Robolectric does not prove that the app declares it, so the
        // manifest is checked first.
        String[] declared = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue("the manifest declares both", List.of(declared).containsAll(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CourseActivity activity = enter();
        // State 2 puts the user on stage, which starts publishing the mic and reporting the device
        // state with msg_type 45.
        sdk().userState(2, 2);
        waitFor(() -> stage(activity).getUserHolder(2) != null && sent("\"msg_type\":45"));
        assertTrue(sdk().audioRecording);
        TextureView own = stage(activity).getUserHolder(2).getHeadView().getTextureView();
        // The camera waits for a new surface, so a size change alone must not start recording.
        own.getSurfaceTextureListener().onSurfaceTextureSizeChanged(new SurfaceTexture(false), 160, 120);
        ShadowLooper.idleMainLooper();
        assertFalse("a size change is no new surface", sdk().recording);
        own.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 160, 120);
        waitFor(() -> sdk().recording); // the camera, once its tile's surface is there
        // With both permissions granted, the reported state_bits is 0; compare 3 when the camera
        // is refused.
        assertTrue(sent("\"state_bits\":0"));
        // Going off stage removes the tile and stops both the mic and the camera.
        sdk().userState(2, 0);
        waitFor(() -> stage(activity).getUserHolder(2) == null);
        assertFalse(sdk().audioRecording || sdk().recording);
    }

    @Test
    public void aRefusedCameraIsExplainedAndCancellingSaysSo() throws Exception {
        CourseActivity activity = enter();
        sdk().userState(2, 2);
        waitFor(() -> Shadows.shadowOf(activity).getLastRequestedPermission() != null);
        // 1013 is the request code that the activity uses when asking for the camera; -1 is
        // PERMISSION_DENIED.
        assertEquals(1013, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1013, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        ShadowLooper.idleMainLooper();
        assertTrue(sent("\"state_bits\":3"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_course_live_need_camera), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Cancelling the explanation dialog ends with the cancelled-permission toast.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertEquals(activity.getString(R.string.str_cancle_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void awayAndBackAreSentAndOthersStatesShow() throws Exception {
        WenbaPellemexSdk.selfState = 2;
        CourseActivity activity = enter();
        // Pausing sends a msg_type 43 message with state 1, and resuming sends state 0.
        controller.pause();
        assertTrue(sent("\"msg_type\":43") && sent("\"state\":1"));
        controller.resume();
        assertTrue(sent("\"state\":0"));
        sdk().userEnter(3, 2, 6, "Carl");
        // A msg_type 43 message with state 1 from user 3 sets that member's leave state to 1 and
        // shows a toast.
        sdk().ctrlMessage(3, "{\"msg_type\":43,\"uid\":3,\"state\":1}");
        sdk().ctrlMessage(3, "{\"msg_type\":45,\"state_bits\":2}");
        waitFor(() -> CourseSession.getInstance().getMemberMap().containsKey(3) && CourseSession.getInstance().getMemberMap().get(3).getLeaveState() == 1);
        assertEquals("Carl left the class screen", ((TextView) activity.findViewById(R.id.classin_course_toast_view)).getText().toString());
    }

    @Test
    public void backOrTheStripsQuitAsksAndLeavingClosesTheClass() throws Exception {
        CourseActivity activity = enter();
        // Back is consumed and asks for confirmation instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_exit_sure), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.dismiss();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // no fast second tap
        activity.findViewById(R.id.tools_quit).performClick();
        // The quit button in the strip shows the same confirmation dialog instance again.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Confirming finishes the activity, destroys the SDK and clears the session.
        assertTrue(activity.isFinishing() && sdk().destroyed);
        assertNull(CourseSession.getInstance());
        // The last reliable call sent ends with status 0, the report of leaving.
        assertTrue(ReliableApi.SENT.get(ReliableApi.SENT.size() - 1).endsWith("{\"status\":0}"));
    }

    @Test
    public void theClassEndingAKickOutOrALockedRoomClosesTheClass() throws Exception {
        CourseActivity activity = enter();
        // The class-over event shows the class-over toast and finishes the screen.
        sdk().play(l -> l.onClassOver());
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.str_class_over), ShadowToast.getTextOfLatestToast());
        // Each enter() builds a new activity and controller, so the later events start from a
        // fresh room.
        CourseActivity again = enter();
        sdk().play(l -> l.onKickout(2, "Removed by the teacher".getBytes()));
        waitFor(again::isFinishing);
        Robolectric.buildActivity(FragmentActivity.class).setup(); // the screen underneath comes back on top
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The kick-out reason arrives as bytes and is shown as the dialog's message.
        assertEquals("Removed by the teacher", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        CourseActivity locked = enter();
        sdk().play(l -> l.onRoomLocked());
        waitFor(locked::isFinishing);
    }

    @Test
    public void aNetworkDropShowsReconnectingThenGivesUp() throws Exception {
        CourseActivity activity = enter();
        // Notify 0 shows the ReconnectDialog, and notify 1 hides it again.
        sdk().play(l -> l.onReconnectNotify(0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReconnectDialog && ShadowDialog.getLatestDialog().isShowing());
        sdk().play(l -> l.onReconnectNotify(1));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        sdk().play(l -> l.onReconnectNotify(0));
        sdk().play(l -> l.onDisconnect());
        // After a drop followed by a disconnect, the screen gives up and finishes within 2100 ms.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTeachersEchoCheckIsReportedAndVolumeKeysSetTheCallVolume() throws Exception {
        CourseActivity activity = enter();
        // A msg_type 8 message from the teacher naming uid 2 makes the app post an echo report,
        // with teacherid 1, to the StubServer.
        sdk().ctrlMessage(1, "{\"msg_type\":8,\"uid\":2}");
        waitFor(() -> !server.classroom.echoReports.isEmpty());
        assertTrue(server.classroom.echoReports.get(0).contains("\"teacherid\":1"));
        assertEquals(activity.getString(R.string.echo_wipe), ShadowToast.getTextOfLatestToast());
        // In a live class the volume keys are consumed, so they set the call volume rather than
        // the media volume.
        assertTrue("consumed in a live class", activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void theTeacherSeesTheRotatingStageTheCountdownAndTheThemeColour() throws Exception {
        CourseActivity activity = open(2, "#123456");
        // Only inRoom is awaited here, since the teacher case does not need the self member first.
        waitFor(() -> sdk() != null && sdk().inRoom);
        sdk().csData(0x06000000, "{\"msg_type\":50,\"is_on\":true}".getBytes());
        // The rotating stage turns on only through a room-store message, so the test waits for
        // RotateStageManager to see it.
        waitFor(RotateStageManager::isRotateOn);
        // Changing the course id with 5 minutes left shows the end-of-class countdown toast.
        CourseSession.getInstance().onCourseIdChanged(COURSE, 5);
        assertEquals("The class ends in 5 minutes", ((TextView) activity.findViewById(R.id.classin_course_toast_view)).getText().toString());
        // The theme's #123456 becomes an opaque colour, 0xFF123456.
        assertEquals(0xFF123456, CourseSession.getInstance().getTopBarColor());
        // Without a board type the board background uses the app's white board colour.
        assertEquals(activity.getColor(R.color.board_white), ((GradientDrawable) CourseSession.getInstance().getBoardBackground()).getColor().getDefaultColor());
        CourseSession.getInstance().getConnectCourse().getCourseInfo().getConfigInfo().setBoardType(1);
        CourseSession.getInstance().getConnectCourse().getCourseInfo().getConfigInfo().getTheme().getBoard().setColor("#FFFFFF");
        assertEquals("a white theme board on a black course", 0xFFFFFFFF, ((GradientDrawable) CourseSession.getInstance().getBoardBackground()).getColor().getDefaultColor());
    }
}
