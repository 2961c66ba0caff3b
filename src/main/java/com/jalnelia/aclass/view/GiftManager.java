package com.jalnelia.aclass.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.entity.protomsg.CwUserGetGiftMsg;

/** Gift animations. Here in its smallest form: the last gift shown; the animations are the gift issue's. */
public class GiftManager {
    public CwUserGetGiftMsg lastGift;

    public GiftManager(Activity activity, int uid, String name, String courseId, boolean isReplay) {
    }

    public void showGift(CwUserGetGiftMsg msg, HeadStageLayout headStage, CourseWareView courseWare) {
        lastGift = msg;
    }

    public void onGiftData(int key, byte[] data, HeadStageLayout headStage, FrameLayout content) {
    }

    public void clearGift(HeadStageLayout headStage, FrameLayout content) {
        lastGift = null;
    }
}
