/*
 * Rebuilds t_company for version 15 in the same order as version 10: drop the table, set the
 * COMPANY_VERSION entry in t_version to -1, then create the table again.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

import cn.rongcloud.rce.lib.db.VersionHelper;

class MigrationTo_V15 implements MigrationHelper {

    /**
     * Each company has a unique uid; version, member_count, int_p1, int_p2 and type default to 0,
     * while level and hidden may be null.
     */
    private static final String TABLE_COMPANY = "CREATE TABLE IF NOT EXISTS  t_company (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            "  `full_name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            "  `address` VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `email` VARCHAR(64) NULL DEFAULT NULL,\n" +
            "  `phone` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `member_count` INTEGER  NOT NULL DEFAULT 0,\n" +
            "  `parent_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `group_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `group_manager_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `level` INTEGER NULL DEFAULT NULL, \n" +
            "  `hidden` INTEGER NULL DEFAULT NULL, \n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `type` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Dropping first matters because the CREATE uses IF NOT EXISTS and would keep an existing
        // table's older set of columns.
        db.execSQL("DROP TABLE IF EXISTS t_company");
        // After this, VersionHelper.getVersion for COMPANY_VERSION returns -1, the same value it
        // gives when no row exists.
        db.execSQL("INSERT OR REPLACE INTO t_version (serviceType, version) VALUES('" + VersionHelper.ServiceType.COMPANY_VERSION.name() + "', -1)");
        db.execSQL(TABLE_COMPANY);
    }
}
