package com.reliable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the native reliable-message channel: it records what was sent. */
public final class ReliableApi {
    public static final List<String> SENT = new ArrayList<>();

    public static int jni_reliable_send_message(int msgId, byte[] data) {
        SENT.add(msgId + ":" + new String(data));
        return 0;
    }
}
