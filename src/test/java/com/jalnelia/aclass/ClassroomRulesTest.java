/*
 * Checks the pure rules under the classroom without any screen. A control message encoded by
 * ProtoMsgCodec decodes to a base whose msg_type picks the one subtype it can be read as.
 * CourseMember turns its role and state bits into booleans such as student or teacher and mic on.
 */
package com.jalnelia.aclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.entity.protomsg.CwResponderMsg;
import com.common.entity.protomsg.CwResponderStopMsg;
import com.common.entity.protomsg.CwUserStateMsg;
import com.common.entity.protomsg.ProtoMsgBase;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.google.gson.JsonObject;
import com.velnovio.data_module.enitiy.CourseMember;

import org.junit.Test;

/** The control-message codec and the member-state rules the classroom rests on. */
public class ClassroomRulesTest {
    @Test
    public void controlMessagesRoundTripAndReadOnlyAsTheirOwnType() {
        CwUserStateMsg msg = new CwUserStateMsg();
        msg.uid = 7;
        msg.state = 1;
        JsonObject json = new JsonObject();
        ProtoMsgCodec.encodeTo(msg, json);
        ProtoMsgBase base = ProtoMsgCodec.decodeFrom(json.toString());
        // 43 is the msg_type that CwUserStateMsg encodes to, and the type that later tests expect
        // in sent messages.
        assertEquals(43, base.getMsgType());
        assertEquals(7, base.toSubType(CwUserStateMsg.class).uid);
        assertEquals(1, base.toSubType(CwUserStateMsg.class).state);
        // Reading as the wrong subtype gives null instead of a message with default fields.
        assertNull(base.toSubType(CwResponderMsg.class));
        // Decoding also works from raw JSON, with the fields read as named in that text.
        ProtoMsgBase stop = ProtoMsgCodec.decodeFrom("{\"msg_type\":23,\"uid\":-1}");
        assertEquals(-1, stop.toSubType(CwResponderStopMsg.class).getUid());
    }

    @Test
    public void memberRolesAndStateBits() {
        CourseMember m = new CourseMember();
        // Role 6 reads as student and role 9, set later, as teacher.
        m.setRole(6);
        // State 3 sets authorized, mic on and video, but none of the board or big-stage rights.
        m.setState(2 | 1);
        assertTrue(m.isStudent() && !m.isTeacher());
        assertTrue(m.isAuthorized() && m.isMicOn() && m.hasVideo());
        assertFalse(m.isBigAuthorized() || m.canOperateBoard() || m.canDraw());
        // State 112 grants the big-stage and board rights and clears the plain authorization, so
        // the two groups do not overlap.
        m.setState(32 | 16 | 64);
        assertTrue(m.isBigAuthorized() && m.canOperateBoard() && m.canDraw() && !m.isAuthorized());
        // The device state starts at -1 until a member reports one.
        assertEquals("not reported yet", -1, m.getDeviceState());
        m.setRole(9);
        assertTrue(m.isTeacher());
        assertFalse(m.isOnline());
        // Being online is kept apart from the state bits and set through setOnlineState.
        m.setOnlineState(1);
        assertTrue(m.isOnline());
    }
}
