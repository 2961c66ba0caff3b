/*
 * Wire body of an answer card: its sequence number and question text.
 */
package com.common.entity.protomsg;

/** An answer card from the teacher (type 12), shown by the assist tools. */
public class CwAnswerCardMsg {
    public int sequence;
    public String question;
}
