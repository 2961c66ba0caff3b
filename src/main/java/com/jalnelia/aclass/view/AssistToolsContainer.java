package com.jalnelia.aclass.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.common.entity.protomsg.CwAnswerCardMsg;
import com.common.entity.protomsg.CwResponderMsg;

/**
 * The teacher-driven tools over the board (answer card, dice, responder, timer, ranking). Here in
 * its smallest form for the classroom: it keeps which tool is open and its value; the tool views
 * are the classroom-tools issue's.
 */
public class AssistToolsContainer extends FrameLayout {
    /** The open tool: 0 none, 1 dice, 2 responder, 3 answer card, 5 timer. */
    public int openTool;
    public int toolValue;
    public String responderWinner;

    public AssistToolsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, int uid, String name, String courseId, boolean isReplay) {
    }

    public void onEnterRoom(int role, HeadStageLayout headStage, FrameLayout content) {
    }

    public void showAnswerCard(CwAnswerCardMsg msg, int type) {
        openTool = 3;
        toolValue = msg.sequence;
    }

    public void showDice(int number, boolean rolled) {
        openTool = 1;
        toolValue = number;
    }

    public void showResponder(CwResponderMsg msg) {
        openTool = 2;
        responderWinner = null;
    }

    public void showResponderResult(String name) {
        responderWinner = name;
    }

    public void showCountDown(Integer time, HeadStageLayout headStage, FrameLayout content) {
        openTool = 5;
        toolValue = time == null ? 0 : time;
    }

    public void closeDice() { close(1); }
    public void closeResponder() { close(2); }
    public void closeTimer() { close(5); }

    private void close(int tool) {
        if (openTool == tool) {
            openTool = 0;
        }
    }

    public void refreshRank(RankView rankView) {
    }

    public void onRankData(RankView rankView, int operation, byte[] data) {
    }

    public void destroy() {
        openTool = 0;
    }
}
