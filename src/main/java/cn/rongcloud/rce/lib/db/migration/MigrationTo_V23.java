/*
 * Adds pinyin search columns to t_robot and fills them for each existing robot from its name
 * through SearchUtils. The ALTER statements must run first, because updatePinYin writes into those
 * columns.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.rongcloud.rce.lib.utils.SearchUtils;

/**
 * 数据更新
 * 机器人 添加拼音字段
 */
public class MigrationTo_V23 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_robot ADD COLUMN name_pinyin_initial VARCHAR(160) DEFAULT NULL");
        db.execSQL("ALTER TABLE t_robot ADD COLUMN name_pinyin_full VARCHAR(256) DEFAULT NULL");
        updatePinYin(db);
    }

    /**
     * Runs one query over all robots and reuses one compiled update for each row. Rows are matched
     * by their string uid rather than a numeric _id, so the id is read with getString and bound
     * with bindString; a uid absent from the table updates zero rows.
     */
    private void updatePinYin(SQLiteDatabase db) {
        String querySql = "select uid, name from t_robot";
        Cursor cursor = db.rawQuery(querySql, null);
        int idIndex = cursor.getColumnIndex("uid");
        int nameIndex = cursor.getColumnIndex("name");
        String updateSql = "update t_robot set name_pinyin_initial = ?, name_pinyin_full = ? where uid = ? ";
        SQLiteStatement sqLiteStatement = db.compileStatement(updateSql);
        while (cursor.moveToNext()) {
            String name = cursor.getString(nameIndex);
            String namePinYinInitial = SearchUtils.initialSearchableString(name);
            String namePinYinFull = SearchUtils.fullSearchableString(name);
            sqLiteStatement.bindString(1, namePinYinInitial);
            sqLiteStatement.bindString(2, namePinYinFull);
            sqLiteStatement.bindString(3, cursor.getString(idIndex));
            sqLiteStatement.executeUpdateDelete();
        }
        cursor.close();
        sqLiteStatement.close();
    }

}
