/*
 * Wire body carrying a member's device availability as one state code.
 */
package com.common.entity.protomsg;

/** A member's device state (type 45): 0 ok, 1 no microphone, 2 no camera, 3 neither. */
public class CwDeviceAuthorStateMsg {
    public int state_bits;
}
