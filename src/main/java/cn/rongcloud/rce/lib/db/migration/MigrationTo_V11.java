/*
 * Adds the t_setting key-value table for version 11, where each setting_type can appear only once,
 * so inserting a type a second time conflicts; IF NOT EXISTS leaves an existing table untouched.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;

class MigrationTo_V11 implements MigrationHelper{
    private static final String TABLE_SETTING = "CREATE TABLE IF NOT EXISTS t_setting (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `setting_type` VARCHAR(36) NOT NULL UNIQUE,\n" + //配置类型
            "  `value` VARCHAR DEFAULT NULL,\n" +  //string值
            "  `extra` VARCHAR DEFAULT NULL \n" +//不确定的内容，用Json的字符串保存
            "  );";
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL(TABLE_SETTING);
    }
}
