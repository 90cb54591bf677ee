package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Adds type and home_page_url columns to t_public_service; rows already present get type 2 and a
 * NULL home page URL.
 */
public class MigrationTo_V21 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_public_service ADD COLUMN type INTEGER NOT NULL DEFAULT 2");
        db.execSQL("ALTER TABLE t_public_service ADD COLUMN home_page_url VARCHAR(256) DEFAULT NULL");
    }

}
