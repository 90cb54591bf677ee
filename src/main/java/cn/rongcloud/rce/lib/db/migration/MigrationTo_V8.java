/*
 * Creates six SQLite tables for pin data at this schema step. Three of them (t_pin_message,
 * t_pin_inbox, t_pin_outbox) share one column set, and the receiver, comment and attachment tables
 * point to a pin through pin_uid text. onUpgrade runs the statements in turn on the database it is
 * given. Each statement uses IF NOT EXISTS, so a table that already exists is kept as it is and
 * not altered. No REFERENCES clauses are declared, so pin_uid values are never checked against a
 * pin table and the creation order carries no dependency.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V8 implements MigrationHelper {

    /**
     * SQLite gives VARCHAR(n) columns text affinity without enforcing the length, and TINYINT(2)
     * shares integer affinity with INTEGER. The delayed, confirmed and send_sms columns are NOT
     * NULL with a NULL default, so each insert must supply them or SQLite rejects the row.
     */
    private static final String TABLE_PIN_MESSAGE = ""
            + "CREATE TABLE IF NOT EXISTS t_pin_message (\n"
            + "  `uid` VARCHAR(36) primary key ,\n"
            + "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `title` VARCHAR(256) NULL ,\n"
            + "  `type` TINYINT(2) NULL DEFAULT 0 ,\n"
            + "  `content` TEXT NULL DEFAULT NULL ,\n"
            + "  `create_dt` INTEGER NULL DEFAULT 0,\n"
            + "  `send_dt` INTEGER NULL DEFAULT 0 ,\n"
            + "  `confirm_dt` INTEGER NULL DEFAULT 0,\n"
            + "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n"
            + "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `comment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n"
            + "  );";

    /**
     * Same columns, types and defaults as t_pin_message, as is t_pin_outbox below, so one row
     * layout fits all three tables.
     */
    private static final String TABLE_PIN_INBOX = ""
            + "CREATE TABLE IF NOT EXISTS t_pin_inbox (\n"
            + "  `uid` VARCHAR(36) primary key ,\n"
            + "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `title` VARCHAR(256) NULL,\n"
            + "  `type` TINYINT(2) NULL DEFAULT 0 ,\n"
            + "  `content` TEXT NULL DEFAULT NULL ,\n"
            + "  `create_dt` INTEGER NULL DEFAULT 0,\n"
            + "  `send_dt` INTEGER NULL DEFAULT 0 ,\n"
            + "  `confirm_dt` INTEGER NULL DEFAULT 0,\n"
            + "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n"
            + "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `comment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n"
            + "  );";

    private static final String TABLE_PIN_OUTBOX = ""
            + "CREATE TABLE IF NOT EXISTS t_pin_outbox (\n"
            + "  `uid` VARCHAR(36) primary key ,\n"
            + "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `title` VARCHAR(256) NULL ,\n"
            + "  `type` TINYINT(2) NULL DEFAULT 0 ,\n"
            + "  `content` TEXT NULL DEFAULT NULL ,\n"
            + "  `create_dt` INTEGER NULL DEFAULT 0,\n"
            + "  `send_dt` INTEGER NULL DEFAULT 0 ,\n"
            + "  `confirm_dt` INTEGER NULL DEFAULT 0,\n"
            + "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n"
            + "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n"
            + "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `comment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n"
            + "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n"
            + "  );";

    /**
     * No primary key is declared, so rows are keyed by SQLite's implicit rowid. The unique pair
     * rejects a second row for the same user and pin. Because user_id may be null and SQLite
     * treats nulls as distinct, several rows with a null user_id and the same pin_uid can coexist.
     */
    private static final String TABLE_PIN_RECEIVER = ""
            + "CREATE TABLE IF NOT EXISTS t_pin_receiver (\n"
            + "  `user_id` VARCHAR(36) ,\n"
            + "  `pin_uid` VARCHAR(36) NOT NULL,\n"
            + "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n"
            + "  `confirm_dt` INTEGER NULL DEFAULT 0 ,\n"
            + "   unique(user_id, pin_uid)   );";

    /**
     * parent_comment_id is optional and defaults to null, and nothing ties it or pin_uid to an
     * existing row.
     */
    private static final String TABLE_PIN_COMMENT = ""
            + "CREATE TABLE IF NOT EXISTS t_pin_comment (\n"
            + "  `uid` VARCHAR(36) primary key ,\n"
            + "  `user_id` VARCHAR(36) NOT NULL ,\n"
            + "  `pin_uid` VARCHAR(36) NOT NULL ,\n"
            + "  `parent_comment_id` VARCHAR(36) DEFAULT NULL ,\n"
            + "  `content` TEXT NULL DEFAULT NULL ,\n"
            + "  `create_dt` INTEGER NULL DEFAULT 0 \n"
            + "  );";

    /**
     * BIGINT(20) has integer affinity, stored in up to 8 bytes, so size can hold values beyond the
     * 32-bit range.
     */
    private static final String TABLE_PIN_ATTACHMENT = ""
            + "CREATE TABLE IF NOT EXISTS t_pin_attachment (\n"
            + "  `uid` VARCHAR(36) primary key ,\n"
            + "  `pin_uid` VARCHAR(36) NOT NULL ,\n"
            + "  `name` VARCHAR(1000) NULL ,\n"
            + "  `mime_type` VARCHAR(256) NULL ,\n"
            + "  `size` BIGINT(20) NULL DEFAULT NULL ,\n"
            + "  `url` VARCHAR(1000) NULL ,\n"
            + "  `create_dt` INTEGER NULL DEFAULT 0 \n"
            + "  );";

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // A failing statement throws SQLException out of this method, so the tables after it are
        // not created.
        db.execSQL(TABLE_PIN_MESSAGE);
        db.execSQL(TABLE_PIN_INBOX);
        db.execSQL(TABLE_PIN_OUTBOX);
        db.execSQL(TABLE_PIN_RECEIVER);
        db.execSQL(TABLE_PIN_COMMENT);
        db.execSQL(TABLE_PIN_ATTACHMENT);
    }
}
