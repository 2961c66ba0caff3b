/*
 * Checks the teacher's pop-up tools as a student sees them in a live class. Control messages sent
 * through sdk() open, update and close the tools container, and the student's answer and buzz land
 * in the server's interaction lists. tools, title and tap reach into the container's first child,
 * whose second child holds the action buttons. clock joins the four countdown digits. Each test
 * enters the class first and waits on openTool and titles, since the messages are handled
 * asynchronously.
 */
package com.jalnelia.aclass.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.view.CountdownView;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.view.AssistToolsContainer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The teacher's pop-up tools: the student's answers and buzzes go to the stand-in server. */
public class AssistToolsTest extends LiveClass {
    AssistToolsContainer tools() {
        return view(R.id.assist_tools_container);
    }

    String title() {
        return this.<TextView>view(R.id.assist_tool_title).getText().toString();
    }

    void tap(String text) {
        // Every button whose text equals the word is clicked, not just the first one.
        ViewGroup actions = (ViewGroup) ((ViewGroup) tools().getChildAt(0)).getChildAt(1);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((TextView) actions.getChildAt(i)).getText().toString().equals(text)) actions.getChildAt(i).performClick();
        }
    }

    @Test
    public void answersTheCardRollsTheDiceAndBuzzes() throws InterruptedException {
        enter(false);
        sdk().ctrlMessage(1, "{\"msg_type\":12,\"sequence\":3,\"question\":\"2+2?\"}");
        waitFor(() -> "2+2?".equals(title()));
        tap("B");
        waitFor(() -> title().equals("Answer B sent"));
        // The server records an answer as the course code, the message's sequence 3 and the chosen
        // letter.
        assertEquals("AC10000000000000000001 3 B", server.interaction.answers.get(0));
        // The same sequence reopens the card, but a second answer is refused with a toast and the
        // choices come back enabled.
        sdk().ctrlMessage(1, "{\"msg_type\":12,\"sequence\":3,\"question\":\"2+2?\"}");
        waitFor(() -> "2+2?".equals(title()));
        tap("C");
        waitFor(() -> "Already answered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the choices are back after a refusal", ((ViewGroup) ((ViewGroup) tools().getChildAt(0)).getChildAt(1)).getChildAt(0).isEnabled());
        sdk().ctrlMessage(1, "{\"msg_type\":21,\"number\":4}");
        waitFor(() -> title().equals("Dice: 4"));
        sdk().ctrlMessage(1, "{\"msg_type\":20,\"type\":1}");
        // openTool 0 is the closed state, with the panel gone.
        waitFor(() -> tools().openTool == 0);
        assertEquals(View.GONE, tools().getChildAt(0).getVisibility());
        sdk().ctrlMessage(1, "{\"msg_type\":22,\"student\":0}");
        waitFor(() -> tools().openTool == 2);
        tap("Buzz!");
        waitFor(() -> activity.getString(R.string.assist_buzz_sent).equals(title())); // the reply is in before the result
        assertEquals("AC10000000000000000001 6", server.interaction.buzzes.get(0));
        sdk().ctrlMessage(1, "{\"msg_type\":23,\"student\":0,\"uid\":2}");
        waitFor(() -> title().equals("Bea was first"));
        assertTrue(CourseSession.isSelfStudent());
        sdk().ctrlMessage(1, "{\"msg_type\":20,\"type\":2}");
        waitFor(() -> tools().openTool == 0);
    }

    String clock() {
        StringBuilder s = new StringBuilder();
        // The digits read minute tens, minute ones, second tens and second ones, so 65 seconds
        // shows as 0105.
        for (int id : new int[]{R.id.countdown_minute_tens, R.id.countdown_minute_ones, R.id.countdown_second_tens, R.id.countdown_second_ones}) {
            s.append(this.<TextView>view(id).getText());
        }
        return s.toString();
    }

    @Test
    public void theCountdownCountsDownToTheBlinkAndGoesOnClose() throws InterruptedException {
        enter(false);
        sdk().ctrlMessage(1, "{\"msg_type\":24,\"time\":65}");
        waitFor(() -> tools().openTool == 5 && "0105".equals(clock()));
        CountdownView countdown = (CountdownView) tools().getChildAt(1);
        // 2.2 s of main-looper time takes 65 s to 63 s, two whole ticks, read as 0103.
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        assertEquals("0103", clock());
        // 64 s more passes the remaining 63 s, and the clock stops at 0000 rather than going below
        // it.
        ShadowLooper.idleMainLooper(64, TimeUnit.SECONDS);
        assertEquals("0000", clock());
        assertEquals("the dot blinks", View.VISIBLE, countdown.getChildAt(1).getVisibility());
        sdk().ctrlMessage(1, "{\"msg_type\":20,\"type\":5}");
        waitFor(() -> tools().openTool == 0);
        // Closing empties the countdown view and detaches it instead of only hiding it.
        assertEquals("released", 0, countdown.getChildCount());
        assertNull(countdown.getParent());
    }
}
