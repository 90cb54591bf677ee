/*
 * Upgrades to version 17: it creates t_search_record and t_deleted_user, adds pinyin columns for
 * staff duty and department name plus a staff extra column, runs PolyphoneSearchTask on the open
 * database, and finally fills the new pinyin columns from existing rows.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.rongcloud.rce.lib.task.update.PolyphoneSearchTask;
import cn.rongcloud.rce.lib.utils.SearchUtils;

class MigrationTo_V17 implements MigrationHelper {

    private static final String TABLE_DEL_USER = "CREATE TABLE IF NOT EXISTS t_deleted_user (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            "  `portrait_big_url` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";

    /**
     * Search records declare no primary key; key_word is unique, so there is one row per keyword,
     * with create_time defaulting to 0.
     */
    private static final String TABLE_SEARCH_HISTORY_RECORD = "CREATE TABLE IF NOT EXISTS t_search_record (\n" +
            "  'key_word' VARCHAR(256) UNIQUE,\n" +
            "  'create_time' INTEGER NOT NULL DEFAULT 0\n" +
            "  );";

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // 创建搜索记录表
        db.execSQL(TABLE_SEARCH_HISTORY_RECORD);
        //员工职务增加拼音字段
        db.execSQL("ALTER TABLE t_staff ADD COLUMN duty_pinyin_initial VARCHAR(160) DEFAULT NULL");
        // updatePinYin at the end of onUpgrade writes these duty columns and the department
        // columns below, so these ALTERs must run before it.
        db.execSQL("ALTER TABLE t_staff ADD COLUMN duty_pinyin_full VARCHAR(256) DEFAULT NULL");

        //部门表增加拼音字段
        db.execSQL("ALTER TABLE t_depart ADD COLUMN name_pinyin_initial VARCHAR(160) DEFAULT NULL");
        db.execSQL("ALTER TABLE t_depart ADD COLUMN name_pinyin_full VARCHAR(256) DEFAULT NULL");

        //员工表增加扩展字段
        db.execSQL("ALTER TABLE t_staff ADD COLUMN extra TEXT NULL DEFAULT NULL");
        // Runs after the extra column is added and before t_deleted_user is created, and it gets
        // the same database the upgrade is using.
        PolyphoneSearchTask.execute(db);
        //创建已删除用户表
        db.execSQL(TABLE_DEL_USER);

        //计算员工职务和部门名称的拼音
        updatePinYin(db);
    }

    /**
     * Fills duty_pinyin_initial and duty_pinyin_full for every t_staff row, then
     * name_pinyin_initial and name_pinyin_full for every t_depart row, each computed by
     * SearchUtils from the source text and written back by _id.
     */
    private void updatePinYin(SQLiteDatabase db) {
        String querySql = "select _id, duty from t_staff";
        Cursor cursor = db.rawQuery(querySql, null);
        String updateSql = "update t_staff set duty_pinyin_initial = ?, duty_pinyin_full = ? where _id = ? ";
        // Column indexes are looked up by name once, before the loop, and reused for every row.
        int idIndex = cursor.getColumnIndex("_id");
        int dutyIndex = cursor.getColumnIndex("duty");
        SQLiteStatement sqLiteStatement = db.compileStatement(updateSql);
        String duty;
        String dutyPinYinInitial;
        String dutyPinYinFull;
        while (cursor.moveToNext()) {
            duty = cursor.getString(dutyIndex);
            dutyPinYinInitial = SearchUtils.initialSearchableString(duty);
            dutyPinYinFull = SearchUtils.fullSearchableString(duty);
            // Bindings are not cleared between rows, but each pass binds all three parameters
            // again, so nothing carries over from the previous row.
            sqLiteStatement.bindString(1, dutyPinYinInitial);
            sqLiteStatement.bindString(2, dutyPinYinFull);
            sqLiteStatement.bindLong(3, cursor.getLong(idIndex));
            sqLiteStatement.executeUpdateDelete();
        }
        cursor.close();
        sqLiteStatement.close();

        querySql = "select _id, name from t_depart";
        cursor = db.rawQuery(querySql, null);
        // The second pass reuses the staff variables for t_depart and keeps the department name
        // pinyin in the locals named after duty.
        updateSql = "update t_depart set name_pinyin_initial = ?, name_pinyin_full = ? where _id = ? ";
        idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");
        sqLiteStatement = db.compileStatement(updateSql);
        String name;
        while (cursor.moveToNext()) {
            name = cursor.getString(nameIndex);
            dutyPinYinInitial = SearchUtils.initialSearchableString(name);
            dutyPinYinFull = SearchUtils.fullSearchableString(name);
            sqLiteStatement.bindString(1, dutyPinYinInitial);
            sqLiteStatement.bindString(2, dutyPinYinFull);
            sqLiteStatement.bindLong(3, cursor.getLong(idIndex));
            sqLiteStatement.executeUpdateDelete();
        }
        cursor.close();
        sqLiteStatement.close();
    }
}
