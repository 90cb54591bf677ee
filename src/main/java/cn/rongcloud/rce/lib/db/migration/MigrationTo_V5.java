/*
 * Adds a user_type column to t_staff and creates the friend request and friend tables, which IF
 * NOT EXISTS leaves alone if they already exist.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V5 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // SQLite accepts an added NOT NULL column only when it has a non-null default; existing
        // staff rows get 0.
        db.execSQL("ALTER TABLE t_staff ADD COLUMN user_type INTEGER NOT NULL DEFAULT 0");
        db.execSQL(TABLE_FRIEND_REQUEST);
        db.execSQL(TABLE_FRIENDS);
    }

    /**
     * uid is unique, so each uid appears at most once; state and read_state default to 0 when an
     * insert omits them.
     */
    private static final String TABLE_FRIEND_REQUEST = "CREATE TABLE IF NOT EXISTS t_friend_request(\n"
            + "  `_id` INTEGER primary key autoincrement ,\n"
            + "  `uid` VARCHAR(36) NOT NULL UNIQUE, \n"
            + "  `requestId` VARCHAR(36) NULL DEFAULT NULL,\n"
            + "  `content` VARCHAR(128) NULL DEFAULT NULL,\n"
            + "  `state` INTEGER NOT NULL DEFAULT 0, \n"
            + "  `read_state` INTEGER NOT NULL DEFAULT 0, \n"
            + "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n   "
            + ");";

    private static final String TABLE_FRIENDS = "CREATE TABLE IF NOT EXISTS t_friends(\n"
            + "  `_id` INTEGER primary key autoincrement ,\n"
            + "   `uid` VARCHAR(36) NOT NULL UNIQUE, \n"
            + "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `forder` INTEGER NULL DEFAULT 0    "
            + ");";
}
