/*
 * Wire body of a chat message: the sender's uid and the message text.
 */
package com.common.entity.protomsg;

/** A chat line (type 1). */
public class CwChatMsg {
    public int uid;
    public String msg;
}
