/*
 * Wire body of a countdown; time is boxed, so an absent field decodes as null.
 */
package com.common.entity.protomsg;

/** A countdown timer in seconds (type 24). */
public class CwCountDownTimerMsg {
    public Integer time;

    public Integer getTime() {
        return time;
    }
}
