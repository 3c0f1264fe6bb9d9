/*
 * SQLiteOpenHelper that creates the a_pay table of payment entries when the database file is first
 * made.
 */
package com.ralsatec.official.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PayDatabaseHelper extends SQLiteOpenHelper {
    public PayDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        Log.d("", "开始创建数据库 -- ");
        // IF NOT EXISTS keeps repeated runs harmless. Every column except id and a_time is
        // varchar, so amounts and order numbers are stored as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS a_pay(id integer primary key autoincrement,user varchar,a_way varchar,status varchar,submitAmount varchar,a_ordernum varchar,a_time datetime)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
