/*
 * Stores one long version per ServiceType in t_version, keyed by the enum's name: getVersion reads
 * it with a parameterized query and setVersion writes it with INSERT OR REPLACE through a compiled
 * statement.
 */
package cn.rongcloud.rce.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class VersionHelper {

    /**
     * Returns -1 when no row exists for the type, the same value the migrations write when they
     * reset a type.
     */
    public static long getVersion(SQLiteOpenHelper dbHelper, ServiceType serviceType) {
        long version = -1;
        String queryVersionSql = "SELECT version from t_version where serviceType = ? ";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(queryVersionSql, new String[]{serviceType.name()});
        if (cursor.moveToFirst()) {
            version = cursor.getLong(cursor.getColumnIndex("version"));
        }
        cursor.close();
        return version;
    }

    public static void setVersion(SQLiteOpenHelper dbHelper, ServiceType serviceType, long version) {
        // A version of 0 is never written, so any value stored earlier stays in place.
        if (version == 0) { //避免重复持久化, version为0, 初始化持久化值无意义
            return;
        }
        String insertSql = "INSERT OR REPLACE INTO t_version(serviceType, version) VALUES(?, ?)";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement statement = db.compileStatement(insertSql);
        statement.bindString(1, serviceType.name());
        statement.bindLong(2, version);
        statement.executeInsert();
        statement.close();
    }

    public static enum ServiceType {
        FAV_GROUP,//常用分组版本号
        STAR_STAFF,//星标员工
        STAFF_ALIAS,//员工别名
        CONVERSATION,
        DEPARTMENT,
        DEPARTMENT_MEMBER,
        STAFF,
        FRIEND,//好友版本
        FRIEND_REQUEST,
        COMPANY_VERSION,//分公司版本号
        PUBLIC_SERVICE,//公众号版本号

    }
}
