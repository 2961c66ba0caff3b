/*
 * A mutable queue entry that names only the praised member's uid.
 */
package com.common.entity;

/** A praise waiting for its full-screen animation. */
public class PraiseItem {
    public int praiseUid;
}
