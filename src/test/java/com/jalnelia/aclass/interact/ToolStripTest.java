/*
 * Checks CourseActivity's tool strip. One test plays room, data, chat and replay events through
 * the SDK and waits for the strip's orientation and its rotate and badge views to follow. Two
 * screen-size tests share a helper that measures every control and opens three panels in turn.
 * visible and shownWhole compare a view's on-screen rectangle with its own size, and that is the
 * basis of every "whole" check.
 */
package com.jalnelia.aclass.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.stream.IntStream;

/** The tool strip at the screen's size, and following the room: its landscape flag, the rotating stage, and a replay's seek reset. */
public class ToolStripTest extends LiveClass {
    @Test
    public void followsTheLandscapeFlagTheRotatingStageAndAReset() throws InterruptedException {
        enter(false);
        LinearLayout strip = view(R.id.classin_tools);
        assertEquals(LinearLayout.VERTICAL, strip.getOrientation());
        // Setting and then clearing this bit of the room state swaps the strip between a row and a
        // column, as the two waits show.
        sdk().play(l -> l.onRoomStateChanged(0, 0x100, 0));
        waitFor(() -> strip.getOrientation() == LinearLayout.HORIZONTAL);
        sdk().play(l -> l.onRoomStateChanged(0, 0, 0));
        waitFor(() -> strip.getOrientation() == LinearLayout.VERTICAL);

        // The session's teacher is set to this user before the rotate messages are sent, and the
        // rest of the test keeps that setting.
        CourseSession.getInstance().getConnectCourse().getCourseInfo().getBaseInfo().setTeacherId(2); // Bea teaches
        View rotate = view(R.id.tools_rotate_state);
        sdk().csData(0x06000000, "{\"msg_type\":50,\"is_on\":true}".getBytes());
        waitFor(() -> rotate.getVisibility() == View.VISIBLE);
        sdk().csData(0x06000000, "{\"msg_type\":50,\"is_on\":false}".getBytes());
        waitFor(() -> rotate.getVisibility() == View.GONE);

        // One chat message raises the unread badge, and turning the rotate on again gives the
        // replay reset below two views to clear.
        sdk().play(l -> l.onChatMsg(0, 0, 1, "{\"msg_type\":1,\"uid\":1,\"msg\":\"hi\"}".getBytes(), 0));
        TextView badge = view(R.id.chat_msg_num);
        sdk().csData(0x06000000, "{\"msg_type\":50,\"is_on\":true}".getBytes());
        waitFor(() -> badge.getVisibility() == View.VISIBLE && rotate.getVisibility() == View.VISIBLE);
        // A replay state change empties the first chat page, and once that is seen the badge and
        // the rotate control must both be gone.
        sdk().play(l -> l.onReplayStateChanged(0));
        waitFor(() -> chat().getPageItems().get(0).messages.isEmpty());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, rotate.getVisibility());
    }

    @Test
    @Config(qualifiers = "w732dp-h412dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void onALandscapePhoneTheStripShowsWholeAndNoPanelCoversIt() throws InterruptedException {
        stripShowsWholeAndNoPanelCoversIt();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onALandscapeTabletTheStripShowsWholeAndNoPanelCoversIt() throws InterruptedException {
        stripShowsWholeAndNoPanelCoversIt();
        ViewGroup strip = view(R.id.classin_tools);
        sdk().play(l -> l.onRoomStateChanged(0, 0x100, 0)); // the room's landscape flag lays the strip in a row
        // Waits rather than asserts, because the row layout is applied only after the room event
        // is handled.
        waitFor(() -> IntStream.range(0, strip.getChildCount()).allMatch(i -> shownWhole(strip.getChildAt(i))));
    }

    /** Each control's word on one line and on screen; the chat list, member list and tool panel open whole beside the strip. */
    void stripShowsWholeAndNoPanelCoversIt() throws InterruptedException {
        enter(false);
        ViewGroup strip = view(R.id.classin_tools);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView control = (TextView) strip.getChildAt(i);
            // The control's text goes into the failure message, so a failing run names the control
            // that wrapped or ran off screen.
            assertEquals(control.getText() + " on one line", 1, control.getLineCount());
            assertTrue(control.getText() + " on screen", shownWhole(control));
        }
        // Each pair is a strip button and the panel it opens; the second click closes the panel,
        // so the next pair starts with none open.
        for (int[] ids : new int[][]{{R.id.tools_chat_list, R.id.chat_list_layout}, {R.id.tools_member, R.id.classin_user_info}, {R.id.tools_pen, R.id.item_list}}) {
            view(ids[0]).performClick();
            waitFor(() -> view(ids[1]).isShown());
            assertTrue(shownWhole(view(ids[1])));
            // Global visible rectangles are compared, so a panel laid over the strip fails even
            // when both are shown whole.
            assertFalse(Rect.intersects(visible(strip), visible(view(ids[1]))));
            view(ids[0]).performClick();
        }
    }

    static Rect visible(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * getGlobalVisibleRect clips to the screen and to parents, so a smaller width or height means
     * the view is cut off: a 120 px wide control with 80 px visible gives false.
     */
    static boolean shownWhole(View view) {
        Rect rect = visible(view);
        return rect.width() == view.getWidth() && rect.height() == view.getHeight();
    }
}
