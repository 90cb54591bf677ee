/*
 * Rebuilds t_organization_member: it drops the table, resets the DEPARTMENT_MEMBER version to -1,
 * then creates the table again with at most one row per parent_id and member_id pair.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

import cn.rongcloud.rce.lib.db.VersionHelper;

class MigrationTo_V10 implements MigrationHelper {
    private static final String TABLE_ORGANIZATION_MEMBER = "CREATE TABLE IF NOT EXISTS t_organization_member (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `parent_id` VARCHAR(36) NOT NULL,\n" + //父组织id
            "  `parent_type` TINYINT(4) NOT NULL DEFAULT 0,\n" + //父组织类型
            "  `type` TINYINT(4) NOT NULL DEFAULT 0,\n" +//成员类型
            "  `member_id` VARCHAR(36) NULL DEFAULT NULL,\n" +//成员id
            "  `dorder` INTEGER NULL DEFAULT 0,\n" +//顺序
            "  `path`  VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0, \n" +
            "    unique(parent_id, member_id) " +
            "  );";
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Dropping first is needed because the CREATE below uses IF NOT EXISTS and would otherwise
        // keep an existing table's old layout.
        db.execSQL("DROP TABLE IF EXISTS t_organization_member");

        // Writing -1 makes VersionHelper.getVersion return the value it gives when no row exists,
        // matching the table that is now empty.
        db.execSQL("INSERT OR REPLACE INTO t_version (serviceType, version) VALUES('" + VersionHelper.ServiceType.DEPARTMENT_MEMBER.name() + "', -1)");

        db.execSQL(TABLE_ORGANIZATION_MEMBER);

    }
}
