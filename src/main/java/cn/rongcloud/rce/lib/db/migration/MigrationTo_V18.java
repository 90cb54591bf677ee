/*
 * Reshapes organization storage: it adds path and type columns to t_company and to
 * department-member rows, and replaces t_organization_member with a fresh, empty table. It then
 * removes t_depart_member and sets the DEPARTMENT_MEMBER entry in t_version to -1. The statements
 * run one after another on the given database, each as a single SQL call.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V18 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_depart_member ADD COLUMN path VARCHAR(128) NULL DEFAULT NULL");
        db.execSQL("ALTER TABLE t_depart_member ADD COLUMN depart_type TINYINT(4) NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE t_company ADD COLUMN parent_id VARCHAR(36) DEFAULT NULL");
        // Dropping the table before the CREATE IF NOT EXISTS means it is always rebuilt with the
        // layout below and starts with no rows.
        db.execSQL("DROP TABLE IF EXISTS t_organization_member");
        db.execSQL(TABLE_ORGANIZATION_MEMBER);
        db.execSQL("DROP TABLE IF EXISTS t_depart_member");
        db.execSQL("ALTER TABLE t_company ADD COLUMN type INTEGER NOT NULL DEFAULT 0");

        // Only rows whose serviceType is DEPARTMENT_MEMBER change; if there are none, nothing is
        // updated.
        db.execSQL("UPDATE t_version SET version = -1 where serviceType = 'DEPARTMENT_MEMBER'");
    }

    /**
     * The unique pair rejects a second row with the same parent_id and member_id; SQLite treats
     * NULL member_id values as distinct, so those rows do not collide.
     */
    private static final String TABLE_ORGANIZATION_MEMBER =
            "CREATE TABLE IF NOT EXISTS t_organization_member (\n"
                    + "  `_id` INTEGER primary key autoincrement,\n"
                    + "  `parent_id` VARCHAR(36) NOT NULL,\n"
                    + "  `parent_type` TINYINT(4) NOT NULL DEFAULT 0,\n"
                    + "  `type` TINYINT(4) NOT NULL DEFAULT 0,\n"
                    + "  `member_id` VARCHAR(36) NULL DEFAULT NULL,\n"
                    + "  `dorder` INTEGER NULL DEFAULT 0,\n"
                    + "  `path`  VARCHAR(128) NULL DEFAULT NULL ,\n"
                    + "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n"
                    + "  `update_dt` INTEGER NOT NULL DEFAULT 0, \n"
                    + "    unique(parent_id, member_id)   );";
}
