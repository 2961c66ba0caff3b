package com.common.entity.protomsg;

/** The responder stops (type 23); uid is the winner, -1 none. */
public class CwResponderStopMsg extends CwResponderMsg {

}
