/*
 * Shared status constants plus a volatile headset flag, so a write on one thread is seen by
 * readers on other threads.
 */
package com.jalnelia.aclass;

/**
 * The classroom's status on the reliable channel (message 105: in room / out of room) and the
 * headset state the echo report sends (0 none, 1 plugged).
 */
public final class YkService {
    public static final int inRoomStatus = 1;
    public static final int outRoomStatus = 0;
    public static volatile int headsetState = 0;
}
