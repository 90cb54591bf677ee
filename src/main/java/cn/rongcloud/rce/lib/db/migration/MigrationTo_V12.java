/*
 * Adds t_staff.state, defaulting to 0.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V12 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        try {
            // A failure, such as the column already existing, is printed and ignored so later
            // steps still run.
            db.execSQL("ALTER TABLE t_staff ADD COLUMN state INTEGER NOT NULL DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
