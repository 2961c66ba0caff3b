/*
 * Drives the jobs started from the home screen: adding courseware, opening a playback or report
 * from history, joining by invite code or class code, starting a quick class, clearing the cache
 * when storage is low, and the label shown for another server. Rows are found through
 * CourseListsTest's page, rows and items helpers, and header buttons are hit by tap with real
 * touch events. Activity starts are read back as intents. Tests that follow a route call stubRoute
 * before opening the screen, so the navigation lands on a plain activity whose intent can be
 * inspected.
 */
package com.jalnelia.aclass.home;

import static com.jalnelia.aclass.home.CourseListsTest.items;
import static com.jalnelia.aclass.home.CourseListsTest.page;
import static com.jalnelia.aclass.home.CourseListsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.base.view.VerificationCodeView;
import com.jalnelia.aclass.MainActivity;
import com.jalnelia.aclass.R;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.proxy.AppConfig;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeJobsTest extends HomeTest {
    /** The row of the course titled so on the given page, once the list has come. */
    View row(MainActivity home, int pageIndex, String title) throws Exception {
        // The page is re-read on every check because the list arrives after the screen opens; the
        // title's index in rows is then the adapter position that items uses.
        waitFor(() -> rows(page(home, pageIndex)).contains(title));
        return items(page(home, pageIndex)).get(rows(page(home, pageIndex)).indexOf(title));
    }

    /** The activity started for a result with request code 1007, once it is started (earlier starts skipped). */
    static ShadowActivity.IntentForResult playbackStarted(MainActivity home) throws Exception {
        waitFor(() -> Shadows.shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        // The loop drops any earlier for-result starts until it reaches the one with request code
        // 1007.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(home).getNextStartedActivityForResult();
        while (next.requestCode != 1007) next = Shadows.shadowOf(home).getNextStartedActivityForResult();
        next();
        return next;
    }

    static android.app.Dialog dialog() {
        // Idling first lets a dialog posted by the last click get shown before the latest dialog
        // is fetched.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static String title(Intent intent, String key) {
        // The extra must be a serialized ConnectCourse; the title lies three levels down inside
        // it.
        return ((ConnectCourse) intent.getSerializableExtra(key)).getCourseInfo().getCourse().getTitle();
    }

    @Test
    public void teacherPicksCoursewareOnlyForOwnCourses() throws Exception {
        MainActivity home = openHome();
        // Reading shows the no-courseware text, while Geometry offers the add action, which is the
        // one clicked.
        assertEquals("No courseware yet", ((TextView) row(home, 0, "Reading").findViewById(R.id.tv_courseware)).getText().toString());
        TextView own = row(home, 0, "Geometry").findViewById(R.id.tv_courseware);
        assertEquals("Add courseware", own.getText().toString());
        own.performClick();
        CloudDiverFile picked = new CloudDiverFile(2);   // the cloud picker's answer: Welcome.pptx of Alice's drive
        picked.setFileId(3);
        // The click started the picker for a result, so answering that same intent with RESULT_OK
        // and a one-file list reaches the app's result handling the way the picker's reply would.
        Shadows.shadowOf(home).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("select_file", new ArrayList<>(List.of(picked))));
        // current does not wait, so the wait is on the bound row's text changing to the chosen
        // file's name.
        waitFor(() -> "Welcome.pptx".equals(((TextView) current(home, "Geometry").findViewById(R.id.tv_courseware)).getText().toString()));
        // A .pptx name selects the PPT icon, checked by the drawable resource the background was
        // created from.
        assertEquals(R.drawable.icon_cw_ppt, Shadows.shadowOf(current(home, "Geometry").findViewById(R.id.iv_courseware).getBackground()).getCreatedFromResId());
        // A freshly opened home screen shows the same name, so the choice outlives the activity
        // that made it.
        assertEquals("Welcome.pptx", ((TextView) row(openHome(), 0, "Geometry").findViewById(R.id.tv_courseware)).getText().toString());
    }

    /** The row of a course already in the current list. */
    static View current(MainActivity home, String title) {
        // Unlike row this does not wait; an absent title gives indexOf -1, and get then throws.
        return items(page(home, 0)).get(rows(page(home, 0)).indexOf(title));
    }

    @Test
    public void historyOpensPlaybackAndReport() throws Exception {
        // Both routes are stubbed before the screen opens, so the playback and report pages start
        // as bare activities with readable intents.
        stubRoute("/pxx/activity/LoadPlaybackActivity");
        stubRoute("/pxx/h5page");
        MainActivity home = openHome();
        row(home, 1, "Chemistry").findViewById(R.id.tv_playback).performClick();
        // Chemistry's playback is not ready, so its click is answered with a toast.
        assertEquals("Playback being made", ShadowToast.getTextOfLatestToast());
        row(home, 1, "Physics").findViewById(R.id.tv_playback).performClick();
        ShadowActivity.IntentForResult playback = playbackStarted(home);
        assertEquals("http://127.0.0.1/playback/4.m3u8",
                ((ConnectCourse) playback.intent.getSerializableExtra("ConnectCourse")).getCourseDetail().getPlayback().getPlaybackUrl());
        row(home, 1, "Physics").findViewById(R.id.tv_report).performClick();
        // The report click starts the h5 route, with the report address in the url extra.
        assertEquals("http://127.0.0.1/report/4", next().getStringExtra("url"));
    }

    @Test
    public void joinsALiveClassByInviteCode() throws Exception {
        stubRoute("/pxx/activity/CourseActivity");
        MainActivity home = openHome();
        tap(home, "Invite code");
        assertEquals("Close", ((TextView) dialog().findViewById(R.id.dialog_close)).getText().toString());
        VerificationCodeView code = dialog().findViewById(R.id.et_input);
        // Typing the code is what submits it, since no confirm button is pressed; the wait is on
        // an activity start.
        code.getEditText().setText("geo002");
        waitFor(() -> Shadows.shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        assertEquals("Geometry", title(next(), "courseInfo"));
    }

    @Test
    public void findsAPlaybackByClassCode() throws Exception {
        stubRoute("/pxx/activity/LoadPlaybackActivity");
        MainActivity home = openHome();
        tap(home, "Class code");
        ((EditText) dialog().findViewById(R.id.et_input)).setText("AC10000000000000000004");
        // Here the confirm button submits the code, and the matching course opens through the
        // playback route.
        dialog().findViewById(R.id.confirm).performClick();
        assertEquals("Physics", title(playbackStarted(home).intent, "ConnectCourse"));
    }

    @Test
    public void startsAQuickClassAndEntersACourseFromTheList() throws Exception {
        stubRoute("/pxx/activity/CourseActivity");
        // This account shows the quick-class entry, while the default account checked later hides
        // it.
        signIn("13800000003", "qwe13579");
        MainActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.quick_class_contain).getVisibility());
        tap(home, home.getString(R.string.home_quick_class));
        waitFor(() -> Shadows.shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        Intent quick = next();
        assertEquals("Quick class", title(quick, "courseInfo"));
        Shadows.shadowOf(home).receiveResult(quick, Activity.RESULT_CANCELED, null);   // back from the class
        // After the class is left, row waits for the new course to appear in the current list.
        row(home, 0, "Quick class");
        // Clearing the user makes openHome sign in the default account again.
        UserLiveData.getInstance().setValue(null);
        MainActivity alice = openHome();
        assertEquals(View.GONE, alice.findViewById(R.id.quick_class_contain).getVisibility());
        assertFalse(hasText(alice.getWindow().getDecorView(), "rd v"));
        row(alice, 0, "Algebra 1").performClick();
        waitFor(() -> Shadows.shadowOf(alice.getApplication()).peekNextStartedActivity() != null);
        assertEquals("Algebra 1", title(next(), "courseInfo"));
    }

    @Test
    public void lowStorageOffersToClearTheCache() throws Exception {
        signIn("13800000003", "qwe13579");
        MainActivity home = openHome();
        // ShadowStatFs blocks are 4,096 bytes, so 70,000 available blocks is about 287 MB, under
        // the 300 MB in the message. openHome's 1,000,000 blocks, about 4.1 GB, are replaced here
        // after the screen is up.
        ShadowStatFs.registerStats(home.getFilesDir(), 100_000, 70_000, 70_000);
        File cached = new File(home.getCacheDir(), "old.tmp");
        // The file in the cache directory proves the positive button really cleared the cache.
        assertTrue(cached.createNewFile());
        home.findViewById(R.id.menu_button).performClick();
        assertEquals("Less than 300 MB of storage is free: the class cannot be entered.",
                ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
        dialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void testEnvironmentShowsTheDebugLabel() throws Exception {
        signIn("13800000001", "abc12345");
        // Server 2 is set only for this test and put back to 1 in finally, so later tests see
        // server 1 even when the assertion fails.
        AppConfig.getServerConfig().setServer(2);
        try {
            MainActivity home = openHome();
            assertTrue(hasText(home.getWindow().getDecorView(), "(server 2)"));
        } finally {
            AppConfig.getServerConfig().setServer(1);
        }
    }

    /** A tap on the middle of the header button's word. */
    static void tap(MainActivity home, String word) {
        // findViewsWithText matches case-insensitive containment, so the first view whose text
        // contains the word is used.
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        // Window coordinates suit the decor view, which receives the events at the matched view's
        // centre, so whatever handles touches there gets them, not only a click listener.
        found.get(0).getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + found.get(0).getWidth() / 2f, at[1] + found.get(0).getHeight() / 2f, 0));
        }
        // Idling lets work posted by the tap run before the caller checks its result.
        ShadowLooper.idleMainLooper();
    }

    static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is case-insensitive containment, so a fragment of a word counts as found.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
