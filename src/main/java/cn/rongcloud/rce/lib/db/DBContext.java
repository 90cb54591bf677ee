/*
 * Wraps a Context so that database file paths gain an extra userId folder between the usual
 * databases directory and the file name. Both openOrCreateDatabase overrides go through
 * getDatabasePath, which creates that folder when needed. Code given this wrapper therefore opens
 * a path such as databases/u1/app.db instead of databases/app.db.
 */
package cn.rongcloud.rce.lib.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 让每个用户的数据库存放在各自的目录下（databases/&lt;userId&gt;/），库名相同也互不影响。
 */
class DBContext extends ContextWrapper {

    private final String userId;

    DBContext(Context base, String userId) {
        super(base);
        this.userId = userId;
    }

    @Override
    public File getDatabasePath(String name) {
        // Asks the base context for the normal path only to take its parent directory, then
        // appends userId to it as a folder name.
        File dir = new File(getBaseContext().getDatabasePath(name).getParentFile(), userId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is not passed on; the database file is opened directly by its per-user
        // path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
