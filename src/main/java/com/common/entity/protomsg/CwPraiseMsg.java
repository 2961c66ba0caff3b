/*
 * Wire body naming, by uid, the member the teacher praises.
 */
package com.common.entity.protomsg;

/** The teacher praises a member (type 7). */
public class CwPraiseMsg {
    public int uid;
}
