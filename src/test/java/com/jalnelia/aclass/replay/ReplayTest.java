/*
 * Tests the replay classroom, reached the way a user reaches it. open signs in, enters the class
 * code in the home dialog, follows LoadPlaybackActivity into CourseActivity and waits until the
 * opening seek has finished. Gestures go through touch and swipe, and time passes through idle on
 * the main looper. Positions, speed and play state are read back from the SDK's fields, and
 * reported progress is read from the server's positions map under "1:" plus the course code.
 * closeSession runs after each test and resets the static state these read, so each test starts
 * from a fresh session and the default duration of 1800 s.
 */
package com.jalnelia.aclass.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.activity.LoadPlaybackActivity;
import com.base.fragment.BaseFragment;
import com.jalnelia.aclass.fragment.ClassCodeInputFragment;
import com.jalnelia.aclass.home.HomeTest;
import com.jalnelia.aclass.utils.EventBus;
import com.jalnelia.aclass.view.ReplayLayout;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A class replay opened from the home screen's class-code search, on the stand-in SDK and server. */
public class ReplayTest extends HomeTest {
    static final String COURSE = "AC10000000000000000004";
    static final long BEGIN = 1765530000L;
    CourseActivity activity;
    ReplayLayout replay;
    /**
     * Every PlayerEvent posted after open, in order; filled by the observer that open registers.
     */
    final List<EventBus.PlayerEvent> events = new ArrayList<>();

    @After
    public void closeSession() throws Exception {
        // Also called in the middle of a test to end one watch before a second open.
        CourseSession.destroyCurrentSession();
        // The double-click guard keeps this test's late click time for the next test, whose clock starts again.
        java.lang.reflect.Field lastClick = com.jalnelia.aclass.utils.ClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // The value is far enough in the past that the next test's first click is never taken for
        // a double click.
        lastClick.setLong(null, -1000);
        // Resets the replay length to 30 minutes, which the seek arithmetic in the tests relies
        // on, and clears any start time a test set.
        WenbaPellemexSdk.replayDurationMs = 1800_000;
        WenbaPellemexSdk.replayStartTime = 0;
    }

    /** Searches the class code (the home screen's dialog) and follows the playback into the replay classroom. */
    void open() throws Exception {
        // Clears dialogs left from earlier runs, so getLatestDialog below can only return this
        // replay's dialog.
        ShadowDialog.reset();
        signIn("13800000001", "abc12345");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment dialog = ClassCodeInputFragment.newInstance(null);
        dialog.showDialog(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        View code = dialog.requireView();
        ((EditText) code.findViewById(R.id.et_input)).setText(COURSE);
        code.findViewById(R.id.confirm).performClick();
        Intent[] load = new Intent[1];
        // The one-element array lets the lambda keep the intent across retries, and the null check
        // stops it from taking a second started activity.
        waitFor(() -> load[0] != null || (load[0] = Shadows.shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(LoadPlaybackActivity.class.getName(), load[0].getComponent().getClassName());
        Robolectric.buildActivity(LoadPlaybackActivity.class, load[0]).setup();
        // next() yields the intent LoadPlaybackActivity started, so the replay opens from what
        // that screen passed on.
        activity = Robolectric.buildActivity(CourseActivity.class, next()).setup().get();
        replay = activity.findViewById(R.id.classin_replay_layout);
        LiveEventBus.get(EventBus.PlayerEvent.class.getName(), EventBus.PlayerEvent.class).observeForever(events::add);
        // A non-empty time label means the replay layout has bound to the player.
        waitFor(() -> !text(R.id.replay_time).isEmpty());
        // the seek to the saved position (it pauses playback when done) is over before a test plays
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
                && ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.ProgressBar);
    }

    String text(int id) {
        return ((TextView) replay.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return replay.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger put down at x, moved by each step, and lifted. */
    void swipe(float x, float y, float... steps) {
        touch(replay, MotionEvent.ACTION_DOWN, x, y);
        // Each step is added to x before its move event is sent, so the finger travels through the
        // running sum: 100, 120, 140, and so on.
        for (float step : steps) touch(replay, MotionEvent.ACTION_MOVE, x += step, y);
        touch(replay, MotionEvent.ACTION_UP, x, y);
        // Lets the main-looper work queued by the gesture run before the test asserts.
        idle(300);
    }

    @Test
    public void playsAndPausesByTheBoxTheCentreButtonAndADoubleTap() throws Exception {
        open();
        assertEquals("the watermark", "alice/100001", ((TextView) activity.findViewById(R.id.ball_view)).getText().toString());
        CheckBox play = replay.findViewById(R.id.replay_play);
        play.performClick();
        assertTrue(sdk().replayPlaying);
        assertTrue(shown(R.id.replay_center_stop));
        idle(2100);
        assertEquals("00:02", text(R.id.replay_time));
        replay.findViewById(R.id.replay_center_stop).performClick();
        assertFalse(sdk().replayPlaying);
        // Two lifts with no time passing between them count as a double tap and resume playback.
        touch(replay, MotionEvent.ACTION_UP, 150, 150);
        touch(replay, MotionEvent.ACTION_UP, 150, 150);
        assertTrue(sdk().replayPlaying);
        // Three events, one for each play, pause and play above, in the order they happened.
        assertEquals(List.of(0, 1, 0), events.stream().map(e -> e.type).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void seeksByTheBarsTouchStripAndBySwiping() throws Exception {
        open();
        View strip = replay.findViewById(R.id.v_seekbar_touch);
        SeekBar bar = replay.findViewById(R.id.replay_seekbar);
        touch(strip, MotionEvent.ACTION_DOWN, bar.getLeft() + bar.getWidth() / 2f, 0);
        touch(strip, MotionEvent.ACTION_UP, bar.getLeft() + bar.getWidth() / 2f, 0);
        // The bar runs 0 to 100 over 1800 s; a tap at the middle gives progress 50, so 50 * 1800 /
        // 100 = 900 s.
        int seconds = bar.getProgress() * 1800 / 100;
        assertTrue(bar.getProgress() > 40 && bar.getProgress() < 60);
        assertEquals(seconds * 1000, sdk().replayPositionMs);
        // Until the looper idles, the seek is still in progress: the loading dialog shows and the
        // bar refuses input.
        assertTrue("loading until the seek completes", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(bar.isEnabled());
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(bar.isEnabled());
        swipe(100, 150, 20, 20, -6, 30);
        // Each move past the dead zone shifts one second in its own direction, whatever its size:
        // 20, 20, -6 and 30 give +1 +1 -1 +1 = +2.
        assertEquals("one second per move", (seconds + 2) * 1000, sdk().replayPositionMs);
        ShadowLooper.idleMainLooper();
        assertEquals(String.format("%02d:%02d", (seconds + 2) / 60, (seconds + 2) % 60), text(R.id.replay_time));
    }

    @Test
    public void swipeAndBarSeeksKeepInsideTheReplay() throws Exception {
        open();
        // The start is 0: -20 is clamped at 0, the 3 px move is ignored and 20 adds a second,
        // which gives 1000.
        swipe(100, 150, -20, 3, 20);
        assertEquals("a 3 px move does nothing; no time before 0", 1000, sdk().replayPositionMs);
        ShadowLooper.idleMainLooper();
        swipe(100, 20, 20, 20);
        assertEquals("the top fifth does not swipe", 1000, sdk().replayPositionMs);
        // The 5 px and 80 px moves each add one second, taking 1000 to 3000.
        swipe(100, 150, 5, 80);
        assertEquals("swiping back", 3000, sdk().replayPositionMs);
        ShadowLooper.idleMainLooper();
        SeekBar bar = replay.findViewById(R.id.replay_seekbar);
        View strip = replay.findViewById(R.id.v_seekbar_touch);
        touch(strip, MotionEvent.ACTION_DOWN, bar.getRight() + 50, 0);
        touch(strip, MotionEvent.ACTION_UP, bar.getRight() + 50, 0);
        // 1800 s minus one second: a touch past the bar's right end is clamped, so the replay
        // never seeks onto its last instant.
        assertEquals("the end of the bar seeks to a second before the end", 1799_000, sdk().replayPositionMs);
        ShadowLooper.idleMainLooper();
        touch(strip, MotionEvent.ACTION_DOWN, bar.getLeft() + bar.getWidth() / 2f, 0);
        // Dragging from the middle to a quarter of the bar moves backwards, and that chooses the
        // retreat drawable.
        touch(strip, MotionEvent.ACTION_MOVE, bar.getLeft() + bar.getWidth() / 4f, 0);
        assertEquals("a drag back shows the retreat icon", R.drawable.svg_playback_btn_retreat,
                Shadows.shadowOf(replay.findViewById(R.id.replay_fast_back).getBackground()).getCreatedFromResId());
    }

    @Test
    public void changesSpeedFromTheSideMenu() throws Exception {
        open();
        replay.findViewById(R.id.replay_speed).performClick();
        assertTrue(shown(R.id.replay_right_speed));
        assertFalse("the control bar gives way", shown(R.id.replay_layout));
        replay.findViewById(R.id.two_times).performClick();
        assertEquals(1.5f, sdk().replaySpeed, 0);
        assertEquals("1.5x", text(R.id.replay_speed));
        assertEquals("Playing at 1.5x", text(R.id.replay_speed_center));
        assertTrue(shown(R.id.replay_speed_layout));
        assertEquals(1.5f, events.get(0).speed, 0);
        idle(1500);
        // The centre speed notice is gone once 1500 ms have passed.
        assertFalse(shown(R.id.replay_speed_layout));
        ((CheckBox) replay.findViewById(R.id.replay_play)).setChecked(true);
        idle(2100);
        // 2100 ms of clock at 1.5x moves the position from 0 to 3000.
        assertEquals(3000, sdk().replayPositionMs);
        replay.findViewById(R.id.replay_speed).performClick();
        replay.findViewById(R.id.one_times).performClick();
        // Going back to normal speed puts the button's plain label back.
        assertEquals("Speed", text(R.id.replay_speed));
    }

    Rect at(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void showsTimeProgressAndWhereTheClassStarted() throws Exception {
        // The replay starts 450 s before BEGIN, which is what brings up the class-start mark.
        WenbaPellemexSdk.replayStartTime = BEGIN - 450;
        open();
        assertEquals("30:00", text(R.id.replay_time_all));
        assertTrue(shown(R.id.iv_replay_mark_text));
        TextView mark = replay.findViewById(R.id.iv_replay_mark_text);
        assertEquals("the mark shows its words", "Class started", mark.getText().toString());
        assertEquals(1, mark.getLineCount());
        assertTrue("the total time and the speed apart", at(replay.findViewById(R.id.replay_time_all)).right < at(replay.findViewById(R.id.replay_speed)).left);
        Rect hint = at(activity.findViewById(R.id.chat_show));
        for (int id : new int[] {R.id.replay_play, R.id.replay_time, R.id.replay_speed}) {
            assertFalse("the chat hint clear of the bar", Rect.intersects(hint, at(replay.findViewById(id))));
        }
        ((CheckBox) replay.findViewById(R.id.replay_play)).setChecked(true);
        idle(18_100);
        assertEquals("00:18", text(R.id.replay_time));
        // 18 s of 1800 s is 18 * 100 / 1800 = 1, in whole units of progress.
        assertEquals(1, ((SeekBar) replay.findViewById(R.id.replay_seekbar)).getProgress());
        closeSession();
        // Ending the session reports the position, and the server stores 18 under the
        // user-and-course key.
        waitFor(() -> Integer.valueOf(18).equals(server.replay.positions.get("1:" + COURSE)));
        WenbaPellemexSdk.replayDurationMs = 3725_000;
        open();
        // 3725 s is 62 min 5 s; at an hour or more the current time takes an hours field, and it
        // resumes at the 18 s saved above.
        assertEquals("62:05", text(R.id.replay_time_all));
        assertEquals("hours, resumed where the first watch left off", "00:00:18", text(R.id.replay_time));
    }

    @Test
    public void resumesWhereTheUserLeftOffAndReportsProgress() throws Exception {
        server.replay.positions.put("1:" + COURSE, 600);
        open();
        assertEquals(600_000, sdk().replayPositionMs);
        assertEquals("10:00", text(R.id.replay_time));
        ((CheckBox) replay.findViewById(R.id.replay_play)).setChecked(true);
        idle(3100);
        replay.reportProgress();
        // 600 s plus the 3 s played gives 603; reportProgress sends it at once instead of waiting
        // for the timer.
        waitFor(() -> server.replay.positions.get("1:" + COURSE) == 603);
    }

    @Test
    public void controlBarHidesAfterFiveSecondsAndTheEndScreenReplays() throws Exception {
        // An 8 s replay lets the end screen appear within the 8100 ms idle below.
        WenbaPellemexSdk.replayDurationMs = 8000;
        open();
        idle(5000);
        assertFalse(shown(R.id.replay_layout));
        touch(replay, MotionEvent.ACTION_DOWN, 150, 150);
        touch(replay, MotionEvent.ACTION_UP, 150, 150);
        idle(300);
        assertTrue(shown(R.id.replay_layout));
        ((CheckBox) replay.findViewById(R.id.replay_play)).setChecked(true);
        idle(8100);
        assertTrue(shown(R.id.replay_finish_layout));
        assertEquals("00:08", text(R.id.replay_time));
        // After the end, the bar stays up past the five seconds that hide it during play.
        idle(5000);
        assertTrue("the bar stays at the end", shown(R.id.replay_layout));
        replay.findViewById(R.id.replay_replay).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, sdk().replayPositionMs);
        assertFalse(shown(R.id.replay_finish_layout));
        ((CheckBox) replay.findViewById(R.id.replay_play)).setChecked(true);
        idle(5000);
        assertFalse("replaying, the bar hides again", shown(R.id.replay_layout));
    }

    /** Live threads of a scheduled executor with the default names, as the replay's report timer. */
    static long schedulerThreads() {
        // The default thread factory names threads "pool-…", and a scheduled executor's idle
        // workers wait in DelayedWorkQueue, so this counts live scheduling pools.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().getName().startsWith("pool-")
                && Arrays.toString(e.getValue()).contains("DelayedWorkQueue")).count();
    }

    @Test
    public void leavesAfterConfirmingWithALastReport() throws Exception {
        // Counted before open, so pools left by earlier tests are not charged to this replay.
        long schedulers = schedulerThreads();
        open();
        ((CheckBox) replay.findViewById(R.id.replay_play)).setChecked(true);
        idle(4100);
        TextView word = activity.findViewById(R.id.quit_label); // a tap on the exit button's word reaches the button
        assertTrue("the exit button shows its word", word.isShown() && "Exit".contentEquals(word.getText()));
        // The touch goes to the label's parent at a point 4 px inside the label, as a finger on
        // the word would land.
        touch((View) word.getParent(), MotionEvent.ACTION_DOWN, word.getX() + 4, word.getY() + 4);
        touch((View) word.getParent(), MotionEvent.ACTION_UP, word.getX() + 4, word.getY() + 4);
        ShadowLooper.idleMainLooper();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Exit the replay?", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_positive).performClick();
        // 4100 ms of play reports 4 s on exit, and the activity must be finishing too.
        waitFor(() -> activity.isFinishing() && Integer.valueOf(4).equals(server.replay.positions.get("1:" + COURSE)));
        waitFor(() -> schedulerThreads() <= schedulers); // the report timer's thread ends with the replay
    }
}
