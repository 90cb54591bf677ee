/*
 * Creates the tables for public services and their menus; both use IF NOT EXISTS, so running this
 * where they already exist leaves them and their rows untouched.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V20 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL(TABLE_PUBLIC_SERVICE);
        db.execSQL(TABLE_PUBLIC_SERVICE_MENU);
    }

    /**
     * uid is UNIQUE, so each service has at most one row; a second insert with the same uid fails
     * unless the insert names a conflict resolution.
     */
    private static final String TABLE_PUBLIC_SERVICE = "CREATE TABLE IF NOT EXISTS t_public_service (\n"
            + "  `_id` INTEGER primary key autoincrement ,\n"
            + "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n"
            + "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n"
            + "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n"
            + "  `description` VARCHAR DEFAULT NULL, \n"
            + "  `state` INTEGER NOT NULL DEFAULT 0, \n"
            + "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n  "
            + ");";

    /**
     * Each menu row has its own unique uid; menu_enable and input_enable default to 1 when an
     * insert omits them.
     */
    private static final String TABLE_PUBLIC_SERVICE_MENU = "CREATE TABLE IF NOT EXISTS t_public_service_menu (\n"
            + "  `_id` INTEGER primary key autoincrement ,\n"
            + "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n"
            + "  `menu` VARCHAR DEFAULT NULL, \n"
            + "  `menu_enable` TINYINT(2) NOT NULL DEFAULT 1, \n"
            + "  `input_enable` TINYINT(2) NOT NULL DEFAULT 1, \n"
            + "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n  "
            + ");";
}
