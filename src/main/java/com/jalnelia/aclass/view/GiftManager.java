/*
 * Shows a centred text banner naming the member who received a gift, found by uid in the session's
 * member map. Only one banner exists at a time, because show removes the previous one first.
 * showGift places it on the activity's content frame and removes it after 3000 ms unless a newer
 * banner has replaced it. onGiftData places it in the given frame with no timeout, and clearGift
 * removes whichever banner is current.
 */
package com.jalnelia.aclass.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.entity.protomsg.CwUserGetGiftMsg;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.velnovio.data_module.enitiy.CourseMember;

/**
 * Gifts from the teacher: a banner over the class naming who got one. A gift message (type 13)
 * shows it for 3 s; a gift in the room's store stays until the teacher removes it.
 */
public class GiftManager {
    private final Activity activity;
    private TextView banner;

    public GiftManager(Activity activity, int uid, String name, String courseId, boolean isReplay) {
        this.activity = activity;
    }

    private void show(CwUserGetGiftMsg msg, ViewGroup parent) {
        removeBanner();
        // With no session, or a uid missing from the map, the name is empty and the banner still
        // shows.
        CourseMember member = CourseSession.getInstance() == null ? null : CourseSession.getInstance().getMemberMap().get(msg.uid);
        banner = new TextView(activity);
        banner.setId(R.id.gift_banner);
        banner.setText(activity.getString(R.string.gift_received, member == null ? "" : member.getName()));
        parent.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void removeBanner() {
        if (banner != null && banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
    }

    public void showGift(CwUserGetGiftMsg msg, HeadStageLayout headStage, CourseWareView courseWare) {
        show(msg, activity.findViewById(android.R.id.content));
        TextView shown = banner;
        // The captured reference means an older timer never removes a newer banner.
        shown.postDelayed(() -> {
            if (banner == shown) removeBanner();
        }, 3000);
    }

    /** The store's gift entry: the message's JSON. */
    public void onGiftData(int key, byte[] data, HeadStageLayout headStage, FrameLayout content) {
        show(ProtoMsgCodec.decodeFrom(new String(data)).toSubType(CwUserGetGiftMsg.class), content);
    }

    public void clearGift(HeadStageLayout headStage, FrameLayout content) {
        removeBanner();
    }
}
