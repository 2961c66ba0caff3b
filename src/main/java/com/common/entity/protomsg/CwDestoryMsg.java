/*
 * Wire body naming, by its type code, which classroom tool to close.
 */
package com.common.entity.protomsg;

/** Closes a tool (type 20): 1 dice, 2 responder, 5 timer. */
public class CwDestoryMsg {
    public int type;

    public int getType() {
        return type;
    }
}
