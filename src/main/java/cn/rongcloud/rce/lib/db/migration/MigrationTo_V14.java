/*
 * Normalizes stored search pinyin for version 14: each non-empty name_pinyin_full in t_staff and
 * each non-empty pinyin_full in t_group is rewritten in place by _id, using the same rule for both
 * tables.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.utils.SearchUtils;

class MigrationTo_V14 implements MigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        String querySql = "SELECT _id, name_pinyin_full FROM t_staff";
        String updateStaffPinYin = "UPDATE t_staff set name_pinyin_full = ? WHERE _id = ?";
        Cursor cursor = db.rawQuery(querySql, null);
        SQLiteStatement staffStmt = db.compileStatement(updateStaffPinYin);
        String pinyinFull;
        // Values starting with "$" are only lowercased, so "$AbC" becomes "$abc"; any other value
        // is passed through SearchUtils.fullSearchableString. Null or empty values are skipped and
        // left as they are.
        while (cursor.moveToNext()){
            pinyinFull = cursor.getString(1);
            if(TextUtils.isEmpty(pinyinFull)){
                continue;
            }
            if (!pinyinFull.startsWith("$")) {
                pinyinFull = SearchUtils.fullSearchableString(pinyinFull);
            } else {
                pinyinFull = pinyinFull.toLowerCase();
            }

            // One compiled statement is reused for every row, so its bindings are cleared before
            // the new value and id are bound.
            staffStmt.clearBindings();
            staffStmt.bindString(1, pinyinFull);
            staffStmt.bindLong(2, cursor.getLong(0));
            staffStmt.executeUpdateDelete();
        }
        cursor.close();
        staffStmt.close();

        querySql = "SELECT _id, pinyin_full FROM t_group";
        updateStaffPinYin = "UPDATE t_group set pinyin_full = ? WHERE _id = ?";
        // The cursor and statement variables are reused for t_group once the staff ones have been
        // closed above.
        cursor = db.rawQuery(querySql, null);
        staffStmt = db.compileStatement(updateStaffPinYin);
        while (cursor.moveToNext()){
            pinyinFull = cursor.getString(1);
            if(TextUtils.isEmpty(pinyinFull)){
                continue;
            }
            if (!pinyinFull.startsWith("$")) {
                pinyinFull = SearchUtils.fullSearchableString(pinyinFull);
            } else {
                pinyinFull = pinyinFull.toLowerCase();
            }

            staffStmt.clearBindings();
            staffStmt.bindString(1, pinyinFull);
            staffStmt.bindLong(2, cursor.getLong(0));
            staffStmt.executeUpdateDelete();
        }
        staffStmt.close();
        cursor.close();
    }
}
