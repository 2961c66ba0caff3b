/*
 * Shows one classroom tool at a time in a centred panel whose title and button row open rebuilds,
 * while openTool and toolValue record which tool is up and its number. The answer card and the
 * responder send the student's choice through the course view model and lock the buttons until
 * reply clears them on success or restores them on error. init must run before those buttons are
 * pressed, and onEnterRoom must run before the buzz, since they supply the view model, the course
 * id and the role. The countdown lives in its own child view, created on demand and removed on
 * close or destroy.
 */
package com.jalnelia.aclass.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.base.view.CountdownView;
import com.common.entity.protomsg.CwAnswerCardMsg;
import com.common.entity.protomsg.CwResponderMsg;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.view_model.CourseSessionViewModel;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.CourseMember;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The teacher-driven tools over the board: the answer card (the student's answer goes to the
 * server), dice, the responder (the student's buzz goes to the server) and its result, and the
 * countdown, one at a time in a panel with a title and its buttons (the countdown in its own
 * draggable CountdownView); and the praise ranking.
 */
public class AssistToolsContainer extends FrameLayout {
    /** The open tool: 0 none, 1 dice, 2 responder, 3 answer card, 5 timer. */
    public int openTool;
    /**
     * The open tool's number: the card's sequence, the dice value or the countdown seconds.
     */
    public int toolValue;
    private int role;
    private String courseId;
    private CourseSessionViewModel viewModel;
    private final LinearLayout panel;
    private final TextView title;
    private final LinearLayout actions;
    private CountdownView countdown;

    public AssistToolsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(GONE);
        title = new TextView(context);
        title.setId(R.id.assist_tool_title);
        actions = new LinearLayout(context);
        panel.addView(title);
        panel.addView(actions);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void init(Activity activity, int uid, String name, String courseId, boolean isReplay) {
        this.courseId = courseId;
        viewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(CourseSessionViewModel.class);
    }

    public void onEnterRoom(int role, HeadStageLayout headStage, FrameLayout content) {
        this.role = role;
    }

    /**
     * Every panel tool goes through here, so switching tools drops the previous buttons and a new
     * tool simply replaces the one shown.
     */
    private void open(int tool, String text) {
        openTool = tool;
        title.setText(text);
        actions.removeAllViews();
        panel.setVisibility(VISIBLE);
    }

    private void action(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        actions.addView(button);
    }

    /** Hands a server reply to the panel: the title on success, a toast and the buttons back on error. */
    private Unit reply(ResultBuilder<Object> builder, String done) {
        // On success the buttons are removed, so a committed answer cannot be sent again.
        builder.onSuccess(r -> {
            title.setText(done);
            actions.removeAllViews();
            return Unit.INSTANCE;
        });
        builder.onError((code, msg, e) -> {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            // The buttons disabled on press come back, so the student can try again.
            setActionsEnabled(true);
            return true;
        });
        return Unit.INSTANCE;
    }

    private void setActionsEnabled(boolean enabled) {
        for (int i = 0; i < actions.getChildCount(); i++) actions.getChildAt(i).setEnabled(enabled);
    }

    /** The choices A to D; the chosen one is committed for the card's sequence. */
    public void showAnswerCard(CwAnswerCardMsg msg, int type) {
        open(3, msg.question);
        toolValue = msg.sequence;
        for (String choice : new String[]{"A", "B", "C", "D"}) {
            action(choice, v -> {
                // Disabled before the request, so a second tap cannot send another answer while
                // the first is pending.
                setActionsEnabled(false);
                viewModel.commitCard(courseId, msg.sequence, choice,
                        b -> reply(b, getContext().getString(R.string.assist_answer_sent, choice)));
            });
        }
    }

    public void showDice(int number, boolean rolled) {
        // Before the roll the title shows the rolling text, but toolValue still takes the number
        // passed.
        open(1, rolled ? getContext().getString(R.string.assist_dice, number) : getContext().getString(R.string.assist_dice_rolling));
        toolValue = number;
    }

    public void showResponder(CwResponderMsg msg) {
        open(2, getContext().getString(R.string.assist_responder));
        action(getContext().getString(R.string.assist_buzz), v -> {
            setActionsEnabled(false);
            viewModel.commitBuzzer(courseId, role, b -> reply(b, getContext().getString(R.string.assist_buzz_sent)));
        });
    }

    /** An empty name: nobody answered. */
    public void showResponderResult(String name) {
        open(2, name.isEmpty() ? getContext().getString(R.string.assist_responder_none)
                : getContext().getString(R.string.assist_responder_first, name));
    }

    public void showCountDown(Integer time, HeadStageLayout headStage, FrameLayout content) {
        // A null time counts as 0 seconds.
        toolValue = time == null ? 0 : time;
        openTool = 5;
        // The countdown has its own view, so the panel of any earlier tool is hidden; that view is
        // reused on later calls and restarted with the new time.
        panel.setVisibility(GONE);
        if (countdown == null) {
            countdown = new CountdownView(getContext());
            countdown.setDraggable(true);
            addView(countdown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        countdown.start(toolValue);
    }

    public void closeDice() { close(1); }
    public void closeResponder() { close(2); }
    public void closeTimer() {
        releaseCountdown();
        close(5);
    }

    private void releaseCountdown() {
        if (countdown != null) {
            countdown.release();
            removeView(countdown);
            countdown = null;
        }
    }

    private void close(int tool) {
        // Only the tool that is open gets closed: closeDice while the responder is up leaves the
        // responder showing.
        if (openTool == tool) {
            openTool = 0;
            panel.setVisibility(GONE);
        }
    }

    /** The students, most praised first. */
    public void refreshRank(RankView rankView) {
        List<CourseMember> ranked = new ArrayList<>();
        // The member values are copied into a new list before the loop, so the loop walks a
        // snapshot of the map.
        for (CourseMember m : new ArrayList<>(CourseSession.getInstance().getMemberMap().values())) {
            if (m.isStudent()) ranked.add(m);
        }
        // Descending by praise count: counts 3, 7, 5 rank as 7, 5, 3. Ties keep their order from
        // the map's values, because List.sort is stable.
        ranked.sort((a, b) -> b.getPraiseCount() - a.getPraiseCount());
        rankView.showRanking(ranked);
    }

    /** The teacher opens the ranking by putting its key in the room's store (operation 1) and closes it by removing it. */
    public void onRankData(RankView rankView, int operation, byte[] data) {
        // Any operation other than 1 hides the ranking; opening it rebuilds the list from the
        // current members.
        rankView.setVisibility(operation == 1 ? VISIBLE : GONE);
        if (operation == 1) refreshRank(rankView);
    }

    public void destroy() {
        // The countdown view is released and removed first, then the panel is hidden with no tool
        // open.
        releaseCountdown();
        openTool = 0;
        panel.setVisibility(GONE);
    }
}
