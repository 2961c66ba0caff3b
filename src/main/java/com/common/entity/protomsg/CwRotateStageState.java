/*
 * Stored flag telling whether the rotating stage is switched on.
 */
package com.common.entity.protomsg;

/** The rotating-stage state kept in the room's key-value store. */
public class CwRotateStageState {
    public boolean is_on;
}
