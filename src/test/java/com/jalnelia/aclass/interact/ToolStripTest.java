package com.jalnelia.aclass.interact;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;

import org.junit.Test;

/** The tool strip follows the room: its landscape flag, the rotating stage, and a replay's seek reset. */
public class ToolStripTest extends LiveClass {
    @Test
    public void followsTheLandscapeFlagTheRotatingStageAndAReset() throws InterruptedException {
        enter(false);
        LinearLayout strip = view(R.id.classin_tools);
        assertEquals(LinearLayout.VERTICAL, strip.getOrientation());
        sdk().play(l -> l.onRoomStateChanged(0, 0x100, 0));
        waitFor(() -> strip.getOrientation() == LinearLayout.HORIZONTAL);
        sdk().play(l -> l.onRoomStateChanged(0, 0, 0));
        waitFor(() -> strip.getOrientation() == LinearLayout.VERTICAL);

        CourseSession.getInstance().getConnectCourse().getCourseInfo().getBaseInfo().setTeacherId(2); // Bea teaches
        View rotate = view(R.id.tools_rotate_state);
        sdk().csData(0x06000000, "{\"msg_type\":50,\"is_on\":true}".getBytes());
        waitFor(() -> rotate.getVisibility() == View.VISIBLE);
        sdk().csData(0x06000000, "{\"msg_type\":50,\"is_on\":false}".getBytes());
        waitFor(() -> rotate.getVisibility() == View.GONE);

        sdk().play(l -> l.onChatMsg(0, 0, 1, "{\"msg_type\":1,\"uid\":1,\"msg\":\"hi\"}".getBytes(), 0));
        TextView badge = view(R.id.chat_msg_num);
        sdk().csData(0x06000000, "{\"msg_type\":50,\"is_on\":true}".getBytes());
        waitFor(() -> badge.getVisibility() == View.VISIBLE && rotate.getVisibility() == View.VISIBLE);
        sdk().play(l -> l.onReplayStateChanged(0));
        waitFor(() -> chat().getPageItems().get(0).messages.isEmpty());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, rotate.getVisibility());
    }
}
