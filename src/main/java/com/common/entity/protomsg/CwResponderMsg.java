/*
 * Wire body of a responder round; CwResponderStopMsg reuses these fields, with uid as the winner.
 */
package com.common.entity.protomsg;

/** The responder starts (type 22); student 0 means it addresses the students. */
public class CwResponderMsg {
    public int student;
    public int uid;

    public int getStudent() {
        return student;
    }

    public int getUid() {
        return uid;
    }
}
