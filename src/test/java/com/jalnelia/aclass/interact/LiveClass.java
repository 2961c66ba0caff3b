/*
 * Drives a live class for the tests that extend it. enter builds a course, launches CourseActivity
 * with it and blocks until the session and member list are ready. It stores the activity in a
 * field that view, type, send, chat and sent all read, so enter must run before any of them.
 */
package com.jalnelia.aclass.interact;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.jalnelia.aclass.AppTest;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.adapter.ChatPagerAdapter;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import org.robolectric.Robolectric;

/** A live class entered through CourseActivity; the teacher is played through the stand-in SDK. */
public abstract class LiveClass extends AppTest {
    /**
     * Null until enter runs, so view and every helper built on it throw a NullPointerException if
     * called first.
     */
    CourseActivity activity;

    /** User 2 (Bea, a student) enters course 1; in group mode she is in group 5, "Red". */
    CourseActivity enter(boolean groups) throws InterruptedException {
        ConnectCourse course = beasCourse(1);
        course.getCourseInfo().setGroupMode(groups);
        course.getGroupInfo().setGroupId(5);
        course.getGroupInfo().setGroupName("Red");
        // setup() takes the activity through create, start and resume, so the course must be
        // changed before this line.
        activity = Robolectric.buildActivity(CourseActivity.class, classroom(course)).setup().get();
        // in the room, and the server's member list merged (it renames members as the server knows them)
        waitFor(() -> CourseSession.getSelfMember() != null && sdk().inRoom && activity.getViewModel().getMemberListResult().getValue() != null);
        return activity;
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
        // Matches by substring, so a fragment of the JSON is enough, and it counts if any sent
        // control message contains it.
        return sdk().sentCtrl.stream().anyMatch(s -> s.contains(json));
    }

}
