/*
 * Base for local database access. Constructing it creates a PayDatabaseHelper for zzsdk.db at
 * schema version 3 and opens a writable connection, which subclasses reach through the protected
 * fields.
 */
package com.ralsatec.official.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;

/**
 * Base class that opens the local SQLite database.
 */
class LocalDatabase {
    protected PayDatabaseHelper helper;
    protected SQLiteDatabase database;

    @SuppressLint("SimpleDateFormat")
    public LocalDatabase(Context appContext) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        helper = new PayDatabaseHelper(appContext, "zzsdk.db", null, 3);

        try {
            // If opening fails, the stack trace is printed and database stays null, so subclasses
            // must check it before use.
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
