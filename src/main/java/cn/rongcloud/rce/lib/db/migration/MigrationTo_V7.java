/*
 * Adds a nullable portrait_big_url column to t_staff; rows already present get NULL.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V7 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_staff ADD COLUMN portrait_big_url VARCHAR(256) NULL DEFAULT NULL");
    }
}
