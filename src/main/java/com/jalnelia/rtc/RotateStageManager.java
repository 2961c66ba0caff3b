/*
 * Keeps the rotation switch, the next-turn position and a uid list in static fields, and every
 * accessor holds the class lock, so all threads see one consistent state.
 */
package com.jalnelia.rtc;

import com.velnovio.data_module.enitiy.CourseMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The rotating stage: while it is on, students take turns on stage in the order they are online.
 * It keeps whose turn comes next, so a member leaving before that position moves it back.
 */
public final class RotateStageManager {
    private static boolean rotateOn;
    private static int next;
    private static final List<Integer> done = new ArrayList<>();

    /**
     * Turning on and turning off both reset the position to 0 and empty the list; a null argument
     * counts as off.
     */
    public static synchronized void setRotateOn(Boolean on) {
        rotateOn = Boolean.TRUE.equals(on);
        next = 0;
        done.clear();
    }

    public static synchronized boolean isRotateOn() {
        return rotateOn;
    }

    public static synchronized int getNext() {
        return next;
    }

    public static synchronized void removeUser(int uid) {
        // Boxing selects List.remove(Object), so the uid is removed by value; a bare int would
        // remove by index instead.
        done.remove(Integer.valueOf(uid));
    }

    /** index: the leaving member's position among the online members. */
    public static synchronized void onMemberLeave(CourseMember member, int index) {
        // Example: next is 3 and the member at index 1 leaves, so next becomes 2 and the same
        // member keeps the turn. When index >= next, nothing before the position shifts.
        if (rotateOn && index < next) {
            next--;
        }
    }
}
