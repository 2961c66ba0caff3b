/*
 * Covers a student's interactions in a live class: chat with emoji and its send rules, channel
 * chat with the unread badge, hand-up, the member panel, the settings dialog, the chat bar's
 * keyboard handling, praise with ranking, and gifts. Each test enters the class, with groups when
 * enter gets true, as the member test shows. It then feeds room events through sdk() and checks
 * views, CourseSession state and the control messages sent. Handling is asynchronous, so results
 * are awaited with waitFor. Timed behaviour is driven by idling the main looper for a set span.
 */
package com.jalnelia.aclass.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnovio.data_module.enitiy.CourseMember;

import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;

import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Chat, hand-up, member panel, settings and the keyboard in a live class. */
public class InteractionTest extends LiveClass {
    @Test
    public void sendsAChatMessageWithAnEmoji() throws InterruptedException {
        enter(false);
        // chat_show opens the edit bar; typing and the emoji button both work inside it.
        view(R.id.chat_show).performClick();
        assertEquals(View.VISIBLE, view(R.id.chat_edit_layout).getVisibility());
        type("hello ");
        view(R.id.chat_emojy).performClick();
        GridView grid = view(R.id.chat_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Grid position 0 inserts that emoji's code as text with one ImageSpan over it, both
        // checked next.
        grid.performItemClick(null, 0, 0);
        EditText edit = view(R.id.chat_edittext);
        assertEquals("hello [:cry:]", edit.getText().toString());
        assertEquals(1, ((Spanned) edit.getText()).getSpans(0, edit.length(), ImageSpan.class).length);
        send();
        // Sending is asynchronous; the text goes out in a control message with its emoji code,
        // shows on chat page 0 under the sender and clears the box.
        waitFor(() -> sent("\"msg\":\"hello [:cry:]\""));
        assertTrue(sent("\"msg_type\":1"));
        assertEquals("hello [:cry:]", chat().getPageItems().get(0).messages.get(0).getText());
        assertEquals("under the user's name", "Bea", chat().getPageItems().get(0).messages.get(0).getName());
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void theChatSendRules() throws InterruptedException {
        enter(false);
        view(R.id.chat_show).performClick();
        // An empty box sends nothing.
        send();
        assertTrue("empty text is not sent", sdk().sentCtrl.stream().noneMatch(s -> s.contains("\"msg_type\":1")));
        // The filter matches despite mixed case and spaces, so this text is refused with the
        // invalid-chat toast.
        type("this is S p A m");
        send();
        waitFor(() -> activity.getString(R.string.remind_chat_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the filter ignores case and spaces", sent("A m"));
        type("hi");
        send();
        assertEquals("5 s apart", activity.getString(R.string.send_msg_frequent), ShadowToast.getTextOfLatestToast());
        // A state change for uid 2, the signed-in user whose id the hand-up sends, mutes chat;
        // opening the bar then only shows the permission toast.
        sdk().userState(2, 4);
        waitFor(() -> CourseSession.getInstance().isChatMuted());
        view(R.id.chat_show).performClick();
        assertEquals(activity.getString(R.string.str_chat_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsChatByChannelWithTheUnreadBadgeAndTheMuteState() throws InterruptedException {
        enter(true);
        // With groups on, chat page 1 is the user's group channel.
        assertEquals("Red", chat().getPageTitle(1));
        // Messages on two different channels raise the badge to 2 while the list is closed, one on
        // each page.
        sdk().play(l -> l.onChatMsg(0, 0, 1, "{\"msg_type\":1,\"uid\":1,\"msg\":\"to all\"}".getBytes(), 0));
        sdk().play(l -> l.onChatMsg(0, 0, 1, "{\"msg_type\":1,\"uid\":1,\"msg\":\"to red\"}".getBytes(), 5));
        TextView badge = view(R.id.chat_msg_num);
        waitFor(() -> "2".equals(badge.getText().toString()));
        assertEquals("to all", chat().getPageItems().get(0).messages.get(0).getText());
        assertEquals("to red", chat().getPageItems().get(1).messages.get(0).getText());
        // Opening the list counts as reading, so the badge is hidden.
        view(R.id.tools_chat_list).performClick();
        assertEquals(View.VISIBLE, view(R.id.chat_list_layout).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        view(R.id.layout_group_select).performClick();
        // Idle so the group picker dialog is showing before its list is read.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Picking item 1 moves the pager to the group page, and the entry hint then says only the
        // own channel can be written.
        assertEquals(1, this.<ViewPager>view(R.id.chat_view_pager).getCurrentItem());
        TextView show = view(R.id.chat_show);
        assertEquals(activity.getString(R.string.tips_chat_only_own_channel, "Red"), show.getText().toString());
        // Muting swaps the hint for the forbidden-words text, and unmuting restores the channel
        // hint.
        sdk().userState(2, 4);
        waitFor(() -> activity.getString(R.string.str_forbidden_words).equals(show.getText().toString()));
        sdk().userState(2, 0);
        waitFor(() -> activity.getString(R.string.tips_chat_only_own_channel, "Red").equals(show.getText().toString()));
    }

    @Test
    public void raisesAHandForFiveSecondsAndSeesOthersHands() throws InterruptedException {
        enter(false);
        CheckBox hand = view(R.id.tools_handup);
        hand.performClick();
        assertTrue(sent("\"msg_type\":2,\"uid\":2"));
        // Raising sends a hand-up carrying the user's id and locks the box until it unchecks
        // again.
        assertFalse(hand.isClickable());
        waitFor(() -> !hand.isChecked());
        assertFalse("unchecked after 5 s", hand.isChecked());
        assertTrue(hand.isClickable());
        // A third user joins so that its hand-up can name it in the course toast and play the
        // animation on exactly one stage tile.
        sdk().userEnter(3, 2, 6, "Carl");
        TextView toast = view(R.id.classin_course_toast_view);
        sdk().ctrlMessage(3, "{\"msg_type\":2,\"uid\":3}");
        waitFor(() -> toast.getText().toString().contains("Carl"));
        ViewGroup stage = view(R.id.v_head_stage_layout);
        long playing = IntStream.range(0, stage.getChildCount())
                .filter(i -> stage.getChildAt(i).findViewById(R.id.hand_up_animation).getVisibility() == View.VISIBLE).count();
        assertEquals("the hand plays on Carl's tile", 1, playing);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void opensTheMemberListRefreshesItAndCopiesTheCourseCode() throws InterruptedException {
        enter(true);
        view(R.id.tools_member).performClick();
        View panel = view(R.id.classin_user_info);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView list = view(R.id.member_list);
        // This list is kept and its size waited on after the refresh, so the test relies on the
        // adapter refilling the same list object.
        java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        waitFor(() -> rows.size() == 2);
        assertEquals("Alice Wang", ((CourseMember) rows.get(0)).getName());
        assertEquals("groups are on", View.VISIBLE, view(R.id.user_group).getVisibility());
        // Idle so the holder for position 1 exists before it is looked up.
        ShadowLooper.idleMainLooper();
        assertEquals("Bea's group", "Red", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.member_group)).getText().toString());
        server.courses.course("AC10000000000000000001").remove("groups"); // the server no longer knows the group the room gave
        // The current result is kept so the wait can tell when a new one has arrived.
        Object merged = activity.getViewModel().getMemberListResult().getValue();
        activity.getViewModel().requestMemberList("AC10000000000000000001", null);
        waitFor(() -> activity.getViewModel().getMemberListResult().getValue() != merged);
        assertEquals("the merge keeps the room's group", "Red", CourseSession.getSelfMember().getGroupName());
        // One more member id on the server's course makes the refresh return three rows.
        server.courses.course("AC10000000000000000001").getAsJsonArray("members").add(99);
        view(R.id.course_member_refresh).performClick();
        waitFor(() -> rows.size() == 3);
        TextView code = view(R.id.course_code);
        assertEquals("Course code: AC10000000000000000001", code.getText().toString());
        // Tapping copies only the bare code, without the label, to the clipboard.
        code.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AC10000000000000000001", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.str_invite_code_copy_success), ShadowToast.getTextOfLatestToast());
        // The member button toggles, so a second press hides the panel.
        view(R.id.tools_member).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void opensTheSettingsDialogOnItsBindingAndClosesItOnLeave() throws InterruptedException {
        enter(false);
        view(R.id.tools_setting).performClick();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The dialog fragment is added asynchronously and is found by its tag.
        waitFor(() -> fm.findFragmentByTag("CourseSettingDialogFragment") != null);
        android.app.Dialog dialog = ((DialogFragment) fm.findFragmentByTag("CourseSettingDialogFragment")).getDialog();
        TextView title = dialog.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.course_settings), title.getText().toString());
        View close = dialog.findViewById(R.id.close);
        TextView word = (TextView) ((ViewGroup) close.getParent()).getChildAt(1); // the word on the close button
        assertEquals(activity.getString(R.string.close), word.getText().toString());
        // Sizes exist only after a layout pass, so the wait holds until the close control is shown
        // and at least as large as its word.
        waitFor(() -> close.isShown() && close.getWidth() >= word.getWidth() && close.getHeight() >= word.getHeight() && word.getWidth() > 0);
        assertTrue("beside the title", title.getRight() <= ((View) close.getParent()).getLeft());
        assertTrue(dialog.isShowing());
        // Destroying the session removes the dialog fragment and dismisses its dialog.
        CourseSession.destroyCurrentSession();
        waitFor(() -> fm.findFragmentByTag("CourseSettingDialogFragment") == null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theKeyboardAndEmojiPanelCloseOnHideOutsideTapAndBack() throws InterruptedException {
        enter(false);
        view(R.id.chat_show).performClick();
        view(R.id.chat_emojy).performClick();
        View edit = view(R.id.chat_edit_layout);
        assertEquals(View.VISIBLE, view(R.id.chat_gridview).getVisibility());
        // Back goes straight to onKeyDown while the emoji panel is open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Back closes the chat bar, not the class", View.GONE, edit.getVisibility());
        assertFalse(activity.isFinishing());
        view(R.id.chat_show).performClick();
        com.jalnelia.aclass.view.CourseToolsView tools = view(R.id.classin_chatlayout);
        // The show call comes first so the hide that follows is a change from a shown keyboard.
        tools.onKeyboardShow(600);
        tools.onKeyboardHide();
        assertEquals("the keyboard going away closes the bar", View.GONE, edit.getVisibility());
        view(R.id.chat_show).performClick();
        view(R.id.chat_emojy).performClick();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 600, 300, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 600, 300, 0));
        assertEquals("a tap outside folds the emoji panel", View.GONE, edit.getVisibility());
    }

    @Test
    public void aPraiseCountsOnTheMemberPlaysOnTheTileAndRanks() throws InterruptedException {
        enter(false);
        sdk().userEnter(3, 2, 6, "Carl");
        // The praise must find uid 3's tile, so the wait is for the stage to hold it.
        waitFor(() -> this.<com.jalnelia.aclass.view.HeadStageLayout>view(R.id.v_head_stage_layout).getUserHolder(3) != null);
        sdk().ctrlMessage(1, "{\"msg_type\":7,\"uid\":3}");
        sdk().ctrlMessage(1, "{\"msg_type\":7,\"uid\":3}");
        // Two praise messages add up on the member map entry and on the tile's count.
        waitFor(() -> CourseSession.getInstance().getMemberMap().get(3).getPraiseCount() == 2);
        View tile = this.<com.jalnelia.aclass.view.HeadStageLayout>view(R.id.v_head_stage_layout).getUserHolder(3).getHeadView();
        TextView count = tile.findViewById(R.id.tv_praise);
        assertEquals("2", count.getText().toString());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.praise_animation).getVisibility());
        sdk().userEnter(4, 0, 6, "Dan");
        // Putting this key with an empty value shows the rank board, and removing it at the end
        // hides it again; each line reads position, name and praise count.
        sdk().putKv(0x07000000, new byte[0], 0);
        com.jalnelia.aclass.view.RankView rank = view(R.id.classin_rank);
        waitFor(() -> rank.getVisibility() == View.VISIBLE);
        assertEquals("1. Carl 2", rank.getLine(0));
        sdk().ctrlMessage(1, "{\"msg_type\":7,\"uid\":4}");
        sdk().ctrlMessage(1, "{\"msg_type\":7,\"uid\":4}");
        sdk().ctrlMessage(1, "{\"msg_type\":7,\"uid\":4}");
        // Three praises for the new user beat the two for uid 3, so the top line changes.
        waitFor(() -> "1. Dan 3".equals(rank.getLine(0)));
        sdk().removeKv(0x07000000);
        waitFor(() -> rank.getVisibility() == View.GONE);
    }

    @Test
    public void aGiftShowsWhoGotIt() throws InterruptedException {
        enter(false);
        sdk().userEnter(3, 2, 6, "Carl");
        // A gift message names the receiver in a banner that is added to the layout and removed
        // again.
        sdk().ctrlMessage(1, "{\"msg_type\":13,\"uid\":3,\"gift_type\":1}");
        waitFor(() -> activity.findViewById(R.id.gift_banner) != null);
        assertEquals("Carl received a gift", this.<TextView>view(R.id.gift_banner).getText().toString());
        // After 3 s of looper time the banner has left the hierarchy, not just been hidden.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("gone after 3 s", activity.findViewById(R.id.gift_banner) == null);
        // The same gift can also arrive as a store notify, and a notify on another key then clears
        // the banner early.
        sdk().play(l -> l.onKvOpNotify(1, 0x0A000000, "{\"msg_type\":13,\"uid\":3,\"gift_type\":1}".getBytes()));
        waitFor(() -> activity.findViewById(R.id.gift_banner) != null);
        sdk().play(l -> l.onKvOpNotify(2, 0x09000000, new byte[0]));
        waitFor(() -> activity.findViewById(R.id.gift_banner) == null);
    }
}
