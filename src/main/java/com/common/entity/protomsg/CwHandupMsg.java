/*
 * Wire body carrying only the uid of the member raising a hand.
 */
package com.common.entity.protomsg;

/** A raised hand (type 2). */
public class CwHandupMsg {
    public int uid;
}
