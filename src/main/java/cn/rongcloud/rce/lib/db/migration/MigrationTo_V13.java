/*
 * Adds defaulted columns for version 13: executive_level, int_p1, int_p2 and vchar_p3 to t_staff,
 * and the last three to t_depart.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V13 implements MigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // These ALTERs are not caught, so a column that already exists fails the whole upgrade
        // through DbMigrationManager.
        db.execSQL("ALTER TABLE t_staff ADD COLUMN executive_level INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_staff ADD COLUMN int_p1 INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_staff ADD COLUMN int_p2 INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_staff ADD COLUMN vchar_p3 VARCHAR(36) NULL DEFAULT NULL");

        db.execSQL("ALTER TABLE t_depart ADD COLUMN int_p1 INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_depart ADD COLUMN int_p2 INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_depart ADD COLUMN vchar_p3 VARCHAR(36) NULL DEFAULT NULL");
    }
}
