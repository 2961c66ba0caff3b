/*
 * Holds one fixed integer resource id as a compile-time constant.
 */
package com.velnovio.framework;

public final class ResourceIds {
    public static final int resourceId = 2131100455;
}
