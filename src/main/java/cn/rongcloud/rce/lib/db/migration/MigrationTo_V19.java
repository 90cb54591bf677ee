/*
 * Adds initial-letter and full pinyin search columns to t_company and fills them for every
 * existing company row from its name, using SearchUtils. The ALTER statements must run first,
 * because updatePinYin writes into the new columns.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.rongcloud.rce.lib.utils.SearchUtils;

public class MigrationTo_V19 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_company ADD COLUMN name_pinyin_initial VARCHAR(160) DEFAULT NULL");
        db.execSQL("ALTER TABLE t_company ADD COLUMN name_pinyin_full VARCHAR(256) DEFAULT NULL");
        updatePinYin(db);
    }

    /**
     * Reads every company once and reuses one compiled update, rebinding its three parameters for
     * each row; each update targets a row by its _id, so a row's pinyin comes only from its own
     * name.
     */
    private void updatePinYin(SQLiteDatabase db) {
        String querySql = "select _id, name from t_company";
        Cursor cursor = db.rawQuery(querySql, null);
        String updateSql = "update t_company set name_pinyin_initial = ?, name_pinyin_full = ? where _id = ? ";
        int idIndex =  cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");
        SQLiteStatement sqLiteStatement = db.compileStatement(updateSql);

        while (cursor.moveToNext()){
            String name = cursor.getString(nameIndex);
            String namePinYinInitial = SearchUtils.initialSearchableString(name);
            String namePinYinFull =  SearchUtils.fullSearchableString(name);
            sqLiteStatement.bindString(1, namePinYinInitial);
            sqLiteStatement.bindString(2, namePinYinFull);
            sqLiteStatement.bindLong(3, cursor.getLong(idIndex));
            sqLiteStatement.executeUpdateDelete();
        }
        cursor.close();
        sqLiteStatement.close();
    }
}
