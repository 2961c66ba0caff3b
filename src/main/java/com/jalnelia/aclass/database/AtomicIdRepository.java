/*
 * Stores each AtomicIdRecord as JSON in a private SharedPreferences file, keyed by the record's
 * course id, and reads it back with Gson.
 */
package com.jalnelia.aclass.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.entity.AtomicIdRecord;
import com.google.gson.Gson;

/** The board-object id range of each course, kept across restarts (one record per course). */
public class AtomicIdRepository {
    private static final Gson GSON = new Gson();
    private final SharedPreferences prefs;

    public AtomicIdRepository(Context context) {
        prefs = context.getSharedPreferences("atomic_id_records", Context.MODE_PRIVATE);
    }

    public boolean contains(String courseId) {
        return prefs.contains(courseId);
    }

    public void insert(AtomicIdRecord record) {
        // Insert and update are the same write, so a second record for the same course replaces
        // the first.
        update(record);
    }

    public void update(AtomicIdRecord record) {
        // apply() writes to disk in the background, but the in-memory preferences hold the new
        // value at once, so a query right afterwards sees it.
        prefs.edit().putString(record.getCourseId(), GSON.toJson(record)).apply();
    }

    public AtomicIdRecord query(String courseId) {
        String json = prefs.getString(courseId, null);
        // A course that was never stored gives null.
        return json == null ? null : GSON.fromJson(json, AtomicIdRecord.class);
    }
}
