/*
 * The caller supplies onCreate for a new database, and onUpgrade, which receives the old and new
 * version numbers.
 */
package cn.rongcloud.rce.lib.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 让使用方在内置表之后建立或升级自己的表，与内置表在同一事务中。
 */
public interface DbHelperCallback {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
