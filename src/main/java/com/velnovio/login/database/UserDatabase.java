/*
 * SQLite store of account JSON keyed by an integer record id; callers use insert for a new id and
 * update for an existing one, and query reads one row back.
 */
package com.velnovio.login.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The last signed-in account of each server, one JSON row per record id.
 */
public class UserDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "user";

    public UserDatabase(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // record_id as primary key allows one row per id, and NOT NULL on info means a null JSON
        // cannot be stored.
        db.execSQL("CREATE TABLE " + TABLE + " (record_id INTEGER PRIMARY KEY, info TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The account's JSON, or null when none is stored under that id. */
    public String query(int recordId) {
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"info"}, "record_id = ?",
                new String[]{String.valueOf(recordId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * SQLiteDatabase.insert reports a clash on an existing record_id by returning -1 rather than
     * throwing, so a second insert for the same id leaves the old JSON in place.
     */
    public void insert(int recordId, String info) {
        ContentValues values = new ContentValues();
        values.put("record_id", recordId);
        values.put("info", info);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Changes nothing when no row has that id.
     */
    public void update(int recordId, String info) {
        ContentValues values = new ContentValues();
        values.put("info", info);
        getWritableDatabase().update(TABLE, values, "record_id = ?", new String[]{String.valueOf(recordId)});
    }

    /**
     * Removes every server's stored account at once.
     */
    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
