/*
 * Supplies -1 as the shared invalid-index value through a static getter.
 */
package com.velnovio.eduui.whiteboard.adpater;

public final class DefaultIndex {
    private static final int invalidValue = -1;

    public static final int getInvalidValue() {
        return invalidValue;
    }
}
