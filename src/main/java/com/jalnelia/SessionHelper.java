/*
 * Static classroom helpers whose only shared state is the process-wide pen colour. sendPageState
 * turns a page state into JSON with ProtoMsgCodec and stores the bytes under a key built from the
 * page-state type and the courseware id.
 */
package com.jalnelia;

import android.graphics.Color;

import com.common.entity.protomsg.CwPageStateMsg;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.google.gson.JsonObject;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

/** Classroom helpers around the session: the pen colour, page-state sync and image limits. */
public final class SessionHelper {
    /** The key-value store key of a courseware's page state: type 0x02 in the high byte, the courseware id below. */
    public static final int PAGE_STATE_KEY = 0x02000000;
    /**
     * Process-wide and unsynchronised; red until setPenColor changes it.
     */
    private static int penColor = Color.RED;

    public static int getPenColor() {
        return penColor;
    }

    public static void setPenColor(int color) {
        penColor = color;
    }

    /** Publishes the page state for everyone (and late joiners) through the room's key-value store. */
    public static void sendPageState(CourseSession session, CwPageStateMsg msg, boolean unused) {
        WenbaPellemexSdk sdk = WenbaPellemexSdk.getInstance();
        // Without an SDK instance the state is dropped without notice.
        if (sdk == null) {
            return;
        }
        JsonObject json = new JsonObject();
        ProtoMsgCodec.encodeTo(msg, json);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] data = json.toString().getBytes();
        // Example: cw_id 5 gives key 0x02000005; larger ids are masked to 24 bits so they cannot
        // change the type byte.
        sdk.putKv(PAGE_STATE_KEY | (msg.cw_id & 0xFFFFFF), data, data.length);
    }

    /** Another image may go on the current courseware while its image limit is not reached. */
    public static boolean canUploadImage(CourseSession session) {
        return session.getCourseWareView() != null && !session.getCourseWareView().isImageLimitReached();
    }
}
