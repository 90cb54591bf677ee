/*
 * Upgrades the database one version at a time by loading, through reflection, a class named
 * MigrationTo_V plus the target number and running its onUpgrade.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

import cn.rongcloud.rce.lib.log.RceLog;

public class DbMigrationManager {

    private static final String TAG = DbMigrationManager.class.getSimpleName();

    private static final String MIGRATION_CLASS_BASE_NAME = "cn.rongcloud.rce.lib.db.migration.MigrationTo_V";

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Going from 12 to 15 runs V13, V14 and V15 in that order; if oldVersion is not below
        // newVersion, nothing runs.
        for(int i = oldVersion + 1; i <= newVersion; i++){
            doUpgrade(db, i);
        }
    }

    private static void doUpgrade(SQLiteDatabase db, int toVersion){
        String migrationClassName = MIGRATION_CLASS_BASE_NAME + toVersion;
        try {
            Class<MigrationHelper> clazz = (Class<MigrationHelper>) Class.forName(migrationClassName);
            MigrationHelper migrationHelper = clazz.newInstance();
            migrationHelper.onUpgrade(db);
            RceLog.d(TAG, "doUpgrade to " + toVersion);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing class for a step, stops the chain with a
            // RuntimeException naming that version.
            throw new RuntimeException("db upgrade error, to version " + toVersion);
        }
    }

}
