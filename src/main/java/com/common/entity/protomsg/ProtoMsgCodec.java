/*
 * Encodes and decodes classroom control messages as flat JSON objects. A registry maps each
 * message class to its numeric type. Encoding looks the type up by the object's exact class and
 * writes the fields beside msg_type. Decoding reads msg_type back and leaves the body for
 * ProtoMsgBase to bind when asked.
 */
package com.common.entity.protomsg;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The classroom's control-message protocol over Gson: a message is a JSON object holding its
 * public fields and its type id under "msg_type".
 */
public final class ProtoMsgCodec {
    static final Gson GSON = new Gson();
    static final Map<Class<?>, Integer> TYPES = new HashMap<>();

    static {
        TYPES.put(CwChatMsg.class, 1);
        TYPES.put(CwHandupMsg.class, 2);
        TYPES.put(CwPraiseMsg.class, 7);
        TYPES.put(CwEchoMsg.class, 8);
        TYPES.put(CwAnswerCardMsg.class, 12);
        TYPES.put(CwUserGetGiftMsg.class, 13);
        TYPES.put(CwDestoryMsg.class, 20);
        TYPES.put(CwRollDiceMsg.class, 21);
        TYPES.put(CwResponderMsg.class, 22);
        TYPES.put(CwResponderStopMsg.class, 23);
        TYPES.put(CwCountDownTimerMsg.class, 24);
        TYPES.put(CwPPTCtrlMsg.class, 30);
        TYPES.put(CwUserStateMsg.class, 43);
        TYPES.put(CwDeviceAuthorStateMsg.class, 45);
        TYPES.put(CwRotateStageState.class, 50);
        TYPES.put(CwPageMetaMsg.class, 51);
        TYPES.put(CwPageStateMsg.class, 52);
    }

    public static void encodeTo(Object msg, JsonObject json) {
        Integer type = TYPES.get(msg.getClass());
        if (type == null) {
            throw new IllegalArgumentException("not a control message: " + msg.getClass());
        }
        json.addProperty("msg_type", type);
        // Gson skips null fields by default, so they never reach json. A message field named
        // msg_type would overwrite the type written above.
        GSON.toJsonTree(msg).getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
    }

    public static ProtoMsgBase decodeFrom(String json) {
        JsonObject body = JsonParser.parseString(json).getAsJsonObject();
        // A missing msg_type makes get return null and throws NullPointerException; JSON that is
        // not an object throws IllegalStateException from getAsJsonObject.
        return new ProtoMsgBase(body.get("msg_type").getAsInt(), body);
    }
}
