/*
 * Tracks one user's granted block of board-object ids in a course. Setters update the bounds when
 * a new block is granted and update the last id as ids are used.
 */
package com.common.entity;

/**
 * The board-object id range the room granted this user in one course: ids in [base, limit), the
 * last one used in lastId.
 */
public class AtomicIdRecord {
    private final String courseId;
    private final int uid;
    private int base;
    private int limit;
    /**
     * Example: base 100, limit 200 and lastId 198 are valid because 199 < 200. At lastId 199 the
     * next id would reach the limit, so isValid is false.
     */
    private int lastId;

    public AtomicIdRecord(String courseId, int uid, int base, int limit, int lastId) {
        this.courseId = courseId;
        this.uid = uid;
        this.base = base;
        this.limit = limit;
        this.lastId = lastId;
    }

    public String getCourseId() { return courseId; }
    public int getUid() { return uid; }
    public int getLastId() { return lastId; }
    public void setLastId(int lastId) { this.lastId = lastId; }
    public void setBase(int base) { this.base = base; }
    public void setLimit(int limit) { this.limit = limit; }

    /** A range was granted. */
    public boolean isApplied() { return limit > 0; }

    /** The next id is still inside the range. */
    public boolean isValid() { return isApplied() && lastId + 1 < limit; }
}
