/*
 * Opens a version-1 SQLite database with one table that holds one row per local date and user for
 * counting daily play time. The manager reads and writes this table.
 */
package com.talvinix.vvsdk.antiaddiction;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AntiAddictionDbHelper extends SQLiteOpenHelper {
    public AntiAddictionDbHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, "com.shengqi.sdk.db", null, 1, errorHandler);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both time columns default to the moment a row is inserted: the date as the local
        // calendar date and the last-record time as epoch milliseconds. The composite key allows
        // at most one row per date and user, which the manager's replace statement relies on.
        db.execSQL("create table " +
            " if not exists " +
            "antiAddiction(" +
            "antiDate text " +
            " not null " +
            "default (date('now','localtime'))," +
            "userId text not null " +
            ",playTime integer default 0" +
            ",isAlready3HToast integer default 0" +
            ",isAlready5HToast integer default 0" +
            ",lastRecordDatetime integer default " +
            " (strftime('%s','now') * 1000)" +
            ",primary key(antiDate,userId));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
