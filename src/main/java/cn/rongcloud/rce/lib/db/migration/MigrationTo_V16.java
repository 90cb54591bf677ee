/*
 * Adds group columns for version 16: is_mute, is_verify and group_status on t_group and
 * mute_status on t_group_member, all defaulting to 0, plus a new t_robot table keyed by a unique
 * uid.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V16 implements MigrationHelper {

    private static final String TABLE_ROBOT = "CREATE TABLE IF NOT EXISTS t_robot (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `user_type` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // These ALTERs are not caught, so running them over columns that already exist aborts the
        // upgrade.
        db.execSQL("ALTER TABLE t_group ADD COLUMN is_mute TINYINT(2) NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_group ADD COLUMN is_verify TINYINT(2) NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_group_member ADD COLUMN mute_status TINYINT(2) NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_group ADD COLUMN group_status TINYINT(2) NOT NULL DEFAULT 0");
        db.execSQL(TABLE_ROBOT);
    }
}
