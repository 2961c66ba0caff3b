/*
 * Wire body naming the receiving member's uid and the gift kind.
 */
package com.common.entity.protomsg;

/** A gift given to a member (type 13). */
public class CwUserGetGiftMsg {
    public int uid;
    public int gift_type;
}
