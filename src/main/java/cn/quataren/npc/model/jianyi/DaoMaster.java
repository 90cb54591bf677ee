/*
 * Builds the database layer in greenDAO's usual order: the constructor registers FileInfoDao's
 * configuration under the schema version, and newSession hands that configuration map to a
 * DaoSession. DevOpenHelper creates the table on a fresh database and, on a version change, drops
 * and recreates it, so stored rows do not survive an upgrade.
 */
package cn.quataren.npc.model.jianyi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO 的入口：建表并创建 DaoSession（本库只有 FILE_INFO 一张表）。
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to the master; a database stored with a lower number
     * triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        FileInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        FileInfoDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a plain Android database in greenDAO's StandardDatabase and delegates to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration daoConfigMap would lack FileInfoDao, and DaoSession's lookup
        // of its config would fail.
        registerDaoClass(FileInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so loading the same row twice within one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 版本升级时删表重建（表里只有临时选中的附件）
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists true keeps the drop from failing when the table is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
