/*
 * Fills the pinyin search columns of the staff and group tables from each row's name (and, for
 * staff, alias) on a new background thread. execute returns at once, and the thread updates staff
 * first and then groups. Each update reads every row through a cursor and builds one argument list
 * per row. It closes the cursor and then writes all rows inside one transaction. A null or empty
 * source string stores empty strings, not null, in its pinyin columns.
 */
package cn.rongcloud.rce.lib.task.update;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.utils.SearchUtils;

import java.util.ArrayList;
import java.util.List;

public class PolyphoneSearchTask {
    /**
     * Both tables are updated one after the other on a single new thread, so the caller does not
     * wait and the group update starts only after the staff transaction ends.
     */
    public static void execute(final SQLiteDatabase db) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateStaffTable(db);
                updateGroupTable(db);
            }
        }).start();
    }

    private static void updateStaffTable(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT _id, name, alias FROM t_staff", new String[]{});
        int idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");
        int aliasIndex = cursor.getColumnIndex("alias");
        // Rows are gathered in memory first so the cursor is closed before any UPDATE runs against
        // the same table.
        List<List<String>> lists = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> sqlArgs = new ArrayList<>();

            String name = cursor.getString(nameIndex);
            String namePinyinInitial = "";
            String namePinyinFull = "";
            // Empty or null names skip SearchUtils and keep both pinyin columns as empty strings.
            if (!TextUtils.isEmpty(name)) {
                namePinyinInitial = SearchUtils.initialSearchableString(name);
                namePinyinFull = SearchUtils.fullSearchableString(name);
            }

            String alias = cursor.getString(aliasIndex);
            String aliasPinyinInitial = "";
            String aliasPinyinFull = "";
            if (!TextUtils.isEmpty(alias)) {
                aliasPinyinInitial = SearchUtils.initialSearchableString(alias);
                aliasPinyinFull = SearchUtils.fullSearchableString(alias);
            }
            sqlArgs.add(namePinyinInitial);
            sqlArgs.add(namePinyinFull);
            sqlArgs.add(aliasPinyinInitial);
            sqlArgs.add(aliasPinyinFull);
            String id = cursor.getString(idIndex);
            // The id is added last because the argument order must match the placeholder order in
            // the UPDATE, where _id is the fifth and final one.
            sqlArgs.add(id);

            lists.add(sqlArgs);
        }
        cursor.close();

        // All row updates share one transaction, so they are committed together rather than one
        // write per row.
        db.beginTransaction();
        for (List<String> sqlArgs : lists) {
            String sql = "UPDATE t_staff SET name_pinyin_initial = ?, name_pinyin_full = ?, alias_pinyin_initial = ?, alias_pinyin_full = ? WHERE _id = ?";
            db.execSQL(sql, sqlArgs.toArray());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Follows the same read-then-batch-write pattern as updateStaffTable, with only the name
     * column and three placeholders (pinyin_initial, pinyin_full, _id).
     */
    private static void updateGroupTable(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT _id, name FROM t_group", new String[]{});
        int idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");
        List<List<String>> lists = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> sqlArgs = new ArrayList<>();

            String name = cursor.getString(nameIndex);
            String namePinyinInitial = "";
            String namePinyinFull = "";
            if (!TextUtils.isEmpty(name)) {
                namePinyinInitial = SearchUtils.initialSearchableString(name);
                namePinyinFull = SearchUtils.fullSearchableString(name);
            }

            sqlArgs.add(namePinyinInitial);
            sqlArgs.add(namePinyinFull);
            String id = cursor.getString(idIndex);
            sqlArgs.add(id);

            lists.add(sqlArgs);
        }
        cursor.close();

        db.beginTransaction();
        for (List<String> sqlArgs : lists) {
            String sql = "UPDATE t_group SET pinyin_initial = ?, pinyin_full = ? WHERE _id = ?";
            db.execSQL(sql, sqlArgs.toArray());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
