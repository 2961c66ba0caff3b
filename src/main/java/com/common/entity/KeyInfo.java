/*
 * Formats a packed store key for logs as its type byte and its 24-bit id.
 */
package com.common.entity;

import java.util.Locale;

/** A key of the room's key-value store: its type in the high byte, an id below. */
public class KeyInfo {
    private final int key;

    public KeyInfo(int key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // The unsigned shift keeps the type positive, so 0x81000002 prints type=0x81, id=2.
        return String.format(Locale.US, "KeyInfo{type=0x%02X, id=%d}", key >>> 24, key & 0xFFFFFF);
    }
}
