/*
 * Wraps a decoded control message and binds its JSON body to a concrete class only when a caller
 * asks for it.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * One decoded control message: its type id and its JSON body, readable as the message class that
 * the type names.
 */
public class ProtoMsgBase {
    private final int msgType;
    private final JsonObject body;

    ProtoMsgBase(int msgType, JsonObject body) {
        this.msgType = msgType;
        this.body = body;
    }

    public int getMsgType() {
        return msgType;
    }

    /** The body as the given message class, or null when this message is of another type. */
    public <T> T toSubType(Class<T> type) {
        Integer id = ProtoMsgCodec.TYPES.get(type);
        // An unregistered class also yields null, and each call parses the body into a new object.
        return id != null && id == msgType ? ProtoMsgCodec.GSON.fromJson(body, type) : null;
    }
}
