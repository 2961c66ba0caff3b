/*
 * Wire body naming, by uid, the member asked for an echo check.
 */
package com.common.entity.protomsg;

/** The teacher asks a member for an echo check (type 8). */
public class CwEchoMsg {
    public int uid;
}
