/*
 * Tells whether value and mask share at least one set bit.
 */
package com.velnovio.proxy;

/** Bit tests on member and room state. */
public final class BitUtils {
    public static boolean hasBit(int value, int mask) {
        return (value & mask) != 0;
    }
}
