package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * 一次数据库升级：MigrationTo_V<n> 把库从 n-1 版升到 n 版。
 */
interface MigrationHelper {
    void onUpgrade(SQLiteDatabase db);
}
