package com.jalnelia.aclass.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalnelia.aclass.AppTest;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.adapter.ChatPagerAdapter;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Chat, hand-up, member panel, settings and the keyboard in a live class; the teacher is played through the stand-in SDK. */
public class InteractionTest extends AppTest {
    CourseActivity activity;

    /** User 2 (Bea, a student) enters course 1; in group mode she is in group 5, "Red". */
    CourseActivity enter(boolean groups) throws InterruptedException {
        UserInfo me = new UserInfo();
        me.setUid(2);
        me.setNickName("Bea");
        UserLiveData.getInstance().setValue(me);
        ConnectCourse course = new ConnectCourse();
        course.getCourseInfo().getBaseInfo().setCourseId("AC10000000000000000001");
        course.getCourseInfo().getBaseInfo().setTeacherId(1);
        course.getCourseInfo().setGroupMode(groups);
        course.getGroupInfo().setGroupId(5);
        course.getGroupInfo().setGroupName("Red");
        activity = Robolectric.buildActivity(CourseActivity.class, new Intent(app(), CourseActivity.class).putExtra("courseInfo", course)).setup().get();
        waitFor(() -> CourseSession.getSelfMember() != null);
        return activity;
    }

    @After
    public void leave() {
        CourseSession.destroyCurrentSession();
    }

    static WenbaPellemexSdk sdk() {
        return WenbaPellemexSdk.getInstance();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void type(String text) {
        this.<EditText>view(R.id.chat_edittext).setText(text);
    }

    void send() {
        view(R.id.chat_send).performClick();
    }

    ChatPagerAdapter chat() {
        return (ChatPagerAdapter) this.<ViewPager>view(R.id.chat_view_pager).getAdapter();
    }

    boolean sent(String json) {
        return sdk().sentCtrl.stream().anyMatch(s -> s.contains(json));
    }

    @Test
    public void sendsAChatMessageWithAnEmoji() throws InterruptedException {
        enter(false);
        view(R.id.chat_show).performClick();
        assertEquals(View.VISIBLE, view(R.id.chat_edit_layout).getVisibility());
        type("hello ");
        view(R.id.chat_emojy).performClick();
        GridView grid = view(R.id.chat_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.performItemClick(null, 0, 0);
        EditText edit = view(R.id.chat_edittext);
        assertEquals("hello [:cry:]", edit.getText().toString());
        assertEquals(1, ((Spanned) edit.getText()).getSpans(0, edit.length(), ImageSpan.class).length);
        send();
        waitFor(() -> sent("\"msg\":\"hello [:cry:]\""));
        assertTrue(sent("\"msg_type\":1"));
        assertEquals("hello [:cry:]", chat().getPageItems().get(0).messages.get(0).getText());
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void theChatSendRules() throws InterruptedException {
        enter(false);
        view(R.id.chat_show).performClick();
        send();
        assertTrue("empty text is not sent", sdk().sentCtrl.stream().noneMatch(s -> s.contains("\"msg_type\":1")));
        type("this is S p A m");
        send();
        waitFor(() -> activity.getString(R.string.remind_chat_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the filter ignores case and spaces", sent("A m"));
        type("hi");
        send();
        assertEquals("5 s apart", activity.getString(R.string.send_msg_frequent), ShadowToast.getTextOfLatestToast());
        sdk().userState(2, 4);
        waitFor(() -> CourseSession.getInstance().isChatMuted());
        view(R.id.chat_show).performClick();
        assertEquals(activity.getString(R.string.str_chat_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsChatByChannelWithTheUnreadBadgeAndTheMuteState() throws InterruptedException {
        enter(true);
        assertEquals("Red", chat().getPageTitle(1));
        sdk().play(l -> l.onChatMsg(0, 0, 1, "{\"msg_type\":1,\"uid\":1,\"msg\":\"to all\"}".getBytes(), 0));
        sdk().play(l -> l.onChatMsg(0, 0, 1, "{\"msg_type\":1,\"uid\":1,\"msg\":\"to red\"}".getBytes(), 5));
        TextView badge = view(R.id.chat_msg_num);
        waitFor(() -> "2".equals(badge.getText().toString()));
        assertEquals("to all", chat().getPageItems().get(0).messages.get(0).getText());
        assertEquals("to red", chat().getPageItems().get(1).messages.get(0).getText());
        view(R.id.tools_chat_list).performClick();
        assertEquals(View.VISIBLE, view(R.id.chat_list_layout).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        this.<ViewPager>view(R.id.chat_view_pager).setCurrentItem(1);
        TextView show = view(R.id.chat_show);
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
        assertFalse(hand.isClickable());
        for (int i = 0; i < 80 && hand.isChecked(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertFalse("unchecked after 5 s", hand.isChecked());
        assertTrue(hand.isClickable());
        sdk().userEnter(3, 2, 6, "Carl");
        TextView toast = view(R.id.classin_course_toast_view);
        sdk().ctrlMessage(3, "{\"msg_type\":2,\"uid\":3}");
        waitFor(() -> toast.getText().toString().contains("Carl"));
    }

    @Test
    public void opensTheMemberPanel() throws InterruptedException {
        enter(false);
        sdk().userEnter(1, 2, 9, "Alice");
        waitFor(() -> CourseSession.getInstance().getMemberMap().containsKey(1));
        view(R.id.tools_member).performClick();
        View panel = view(R.id.classin_user_info);
        assertEquals(View.VISIBLE, panel.getVisibility());
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) panel).getChildAt(0);
        waitFor(() -> list.getAdapter().getCount() >= 2);
        view(R.id.tools_member).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void opensTheSettingsDialogAndClosesItOnLeave() throws InterruptedException {
        enter(false);
        view(R.id.tools_setting).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CourseSettingDialogFragment") != null);
        CourseSession.destroyCurrentSession();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CourseSettingDialogFragment") == null);
    }

    @Test
    public void theKeyboardAndEmojiPanelCloseOnHideOutsideTapAndBack() throws InterruptedException {
        enter(false);
        view(R.id.chat_show).performClick();
        view(R.id.chat_emojy).performClick();
        View edit = view(R.id.chat_edit_layout);
        assertEquals(View.VISIBLE, view(R.id.chat_gridview).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Back closes the chat bar, not the class", View.GONE, edit.getVisibility());
        assertFalse(activity.isFinishing());
        view(R.id.chat_show).performClick();
        com.jalnelia.aclass.view.CourseToolsView tools = view(R.id.classin_chatlayout);
        tools.onKeyboardShow(600);
        tools.onKeyboardHide();
        assertEquals("the keyboard going away closes the bar", View.GONE, edit.getVisibility());
    }
}
