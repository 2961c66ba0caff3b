/*
 * Wire body addressing one element by courseware id and element id, with a flag and a string
 * value.
 */
package com.common.entity.protomsg;

/** Controls an element of a PPT courseware (type 30). */
public class CwPPTCtrlMsg {
    public int cw_id;
    public String element_id;
    public int flag;
    public String value;
}
