/*
 * Wire body pairing a member's uid with a leave or return state code.
 */
package com.common.entity.protomsg;

/** A member left (1) or came back to (0) the class screen (type 43). */
public class CwUserStateMsg {
    public int uid;
    public int state;
}
