package com.velnovio.eduui.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.base.whiteboard.PxxUiDataProvider;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;

/**
 * The whiteboard tool strip. In its smallest form, the classroom's buttons: hand-up (students
 * only), member list, chat list, teacher chat and settings, each passed to the data provider; the
 * drawing tools are the whiteboard issue's.
 */
public class PxxWhiteBoardToolsComponent extends LinearLayout {
    private PxxUiDataProvider provider;
    private final CheckBox handup;

    public PxxWhiteBoardToolsComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        handup = button(R.id.tools_handup, R.string.tools_handup, v -> provider.getOnToolClickListener().onHandupClick(v));
        button(R.id.tools_member, R.string.tools_member, v -> provider.getOnToolClickListener().onMemberListClick(v));
        button(R.id.tools_chat_list, R.string.tools_chat_list, v -> provider.getOnToolClickListener().onChatListClick(v));
        button(R.id.tools_teacher_chat, R.string.tools_teacher_chat, v -> provider.getOnToolClickListener().onTeacherChatClick(v));
        button(R.id.tools_setting, R.string.tools_setting, v -> provider.getCallback().onSettingClick(v));
    }

    private CheckBox button(int id, int text, View.OnClickListener listener) {
        CheckBox box = new CheckBox(getContext());
        box.setId(id);
        box.setText(text);
        box.setOnClickListener(v -> {
            if (provider != null) listener.onClick(v);
        });
        addView(box);
        return box;
    }

    public void setUiDataProvider(PxxUiDataProvider provider) {
        this.provider = provider;
    }

    /** Shows the hand-up button to students only. */
    public void refresh() {
        handup.setVisibility(CourseSession.isSelfStudent() ? VISIBLE : GONE);
    }
}
