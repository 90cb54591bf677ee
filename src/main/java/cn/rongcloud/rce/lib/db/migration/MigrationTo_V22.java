/*
 * Adds two group permission columns to t_group; SQLite fills every existing group row with the
 * default 7, and the columns still accept NULL.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * 群管理权限属性 增量更新
 * 包含
 * 发布群公告权限，邀请群成员权限
 */
public class MigrationTo_V22 implements MigrationHelper {


    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_group ADD COLUMN permission_invite_member INTEGER DEFAULT 7");
        db.execSQL("ALTER TABLE t_group ADD COLUMN permission_publish_notice INTEGER DEFAULT 7");
    }
}
