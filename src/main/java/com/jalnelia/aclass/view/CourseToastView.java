/*
 * Shows one line of text for three seconds for member events, praise and the course countdown.
 * Every message goes through show, which restarts the hide timer on the main thread. A new message
 * therefore replaces the old one and gets its own full three seconds.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnelia.aclass.R;
import com.velnovio.data_module.enitiy.CourseMember;

/**
 * The classroom's own toast in the corner of the board: members joining and leaving, away and
 * hand-up states, praise, and the course countdown. Each message shows for 3 s.
 */
public class CourseToastView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = () -> setVisibility(GONE);

    public CourseToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Distance from the parent's right and bottom edges. */
    public void setOffset(int right, int bottom) {
        // Done with padding, so the text moves inward by these amounts while the left and top
        // padding stay as they were.
        setPadding(getPaddingLeft(), getPaddingTop(), right, bottom);
    }

    private void show(String text) {
        setText(text);
        setVisibility(VISIBLE);
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, 3000);
    }

    public void showEnterLeave(CourseMember member, boolean entered) {
        show(getContext().getString(entered ? R.string.toast_member_enter : R.string.toast_member_leave, member.getName()));
    }

    /** isLeave TRUE: the member left the class screen (or came back); FALSE: the member raised a hand. */
    public void showStateToast(CourseMember member, Boolean isLeave) {
        // A null isLeave takes the hand-up text, as FALSE does; with TRUE, leave state 1 gives the
        // away text and any other state gives the back text.
        int res = Boolean.TRUE.equals(isLeave)
                ? (member.getLeaveState() == 1 ? R.string.toast_member_away : R.string.toast_member_back)
                : R.string.toast_member_hand_up;
        show(getContext().getString(res, member.getName()));
    }

    public void showPraise(CourseMember member) {
        show(getContext().getString(R.string.toast_member_praise, member.getName(), member.getPraiseCount()));
    }

    /** minutes until the course ends. */
    public void showCountDown(long minutes, int courseType) {
        show(getContext().getString(R.string.toast_course_countdown, minutes));
    }
}
