/*
 * Adds call-log storage: t_call_log holds one row per unique call uid, and t_call_log_detail has a
 * non-unique uid, so one uid can have many detail rows. onUpgrade creates both with IF NOT EXISTS
 * and leaves existing tables unchanged.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V9 implements MigrationHelper {

    /**
     * INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid alias and stops SQLite from reusing
     * the ids of deleted rows. A second insert with the same uid fails the UNIQUE check.
     */
    private static final String TABLE_CALL_LOG = ""
            + "CREATE TABLE IF NOT EXISTS t_call_log (\n"
            + "  `_id` INTEGER primary key autoincrement ,\n"
            + "  `uid` VARCHAR NOT NULL UNIQUE,\n"
            + "  `initiator` VARCHAR(36) DEFAULT NULL,\n"
            + "  `participant_ids` VARCHAR DEFAULT NULL,\n"
            + "  `participant_numbers` VARCHAR DEFAULT NULL,\n"
            + "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n"
            + "  `detail_id` INTEGER \n"
            + "  );";

    private static final String TABLE_CALL_LOG_DETAIL = ""
            + "CREATE TABLE IF NOT EXISTS t_call_log_detail (\n"
            + "  `_id` INTEGER primary key autoincrement ,\n"
            + "  `uid` VARCHAR NOT NULL, \n"
            + "  `call_type`  INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `call_status`  INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `start_time` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `duration` INTEGER NOT NULL DEFAULT 0 \n"
            + "  );";

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL(TABLE_CALL_LOG);
        db.execSQL(TABLE_CALL_LOG_DETAIL);
    }

}
