/*
 * Creates the Avatar.db file at schema version 1 with one avatar table of id, url and type;
 * onUpgrade does nothing.
 */
package com.rallalio.avatar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context) {
        super(context, "Avatar.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table avatar (id integer primary key autoincrement,url varchar(200),type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
