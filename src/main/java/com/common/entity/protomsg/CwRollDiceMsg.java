/*
 * Wire body carrying the face value the dice landed on.
 */
package com.common.entity.protomsg;

/** The dice rolled (type 21). */
public class CwRollDiceMsg {
    public int number;

    public int getNumber() {
        return number;
    }
}
