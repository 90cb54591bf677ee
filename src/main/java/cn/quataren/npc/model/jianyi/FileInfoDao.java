/*
 * Maps FileInfo entities to rows of the FILE_INFO SQLite table for greenDAO, with the file path as
 * the primary key. createTable and dropTable manage the schema. The two bindValues overloads write
 * an entity's fields into an insert or update statement. readKey and the two readEntity methods
 * read a cursor row back in the same column order. Property ordinals, CREATE TABLE column order,
 * bind indexes and cursor offsets all have to stay in step, so any new column must be added at the
 * same position in each.
 */
package cn.quataren.npc.model.jianyi;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_INFO".
 */
public class FileInfoDao extends AbstractDao<FileInfo, String> {

    /**
     * Table name shared by the DDL strings and by greenDAO's generated SQL.
     */
    public static final String TABLENAME = "FILE_INFO";

    /**
     * Properties of entity FileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property FileName = new Property(0, String.class, "fileName", false, "FILE_NAME");
        /**
         * The true flag marks FILE_PATH as the primary key, so FilePath is the entity key that
         * getKey, hasKey and readKey return.
         */
        public final static Property FilePath = new Property(1, String.class, "filePath", true, "FILE_PATH");
        public final static Property FileSize = new Property(2, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property IsDirectory = new Property(3, boolean.class, "isDirectory", false, "IS_DIRECTORY");
        public final static Property Suffix = new Property(4, String.class, "suffix", false, "SUFFIX");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property IsCheck = new Property(6, boolean.class, "isCheck", false, "IS_CHECK");
    }


    public FileInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the order behind the cursor offsets and bind indexes, so bind index
        // = ordinal + 1 (FILE_PATH is ordinal 1, bind index 2).
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_INFO\" (" +
                "\"FILE_NAME\" TEXT," + // 0: fileName
                "\"FILE_PATH\" TEXT PRIMARY KEY NOT NULL ," + // 1: filePath
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 2: fileSize
                "\"IS_DIRECTORY\" INTEGER NOT NULL ," + // 3: isDirectory
                "\"SUFFIX\" TEXT," + // 4: suffix
                "\"TIME\" TEXT," + // 5: time
                "\"IS_CHECK\" INTEGER NOT NULL );"); // 6: isCheck
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileInfo entity) {
        // Null strings are skipped rather than bound, so clearing first makes those slots NULL
        // instead of keeping values from the previous entity bound to a reused statement.
        stmt.clearBindings();
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
        stmt.bindLong(3, entity.getFileSize());
        // Booleans are stored as INTEGER 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(4, entity.getIsDirectory() ? 1L: 0L);
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(5, suffix);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
        stmt.bindLong(7, entity.getIsCheck() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileInfo entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must be changed together.
        stmt.clearBindings();
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
        stmt.bindLong(3, entity.getFileSize());
        stmt.bindLong(4, entity.getIsDirectory() ? 1L: 0L);
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(5, suffix);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
        stmt.bindLong(7, entity.getIsCheck() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is FILE_PATH, the second column, so it sits at offset + 1 from where this
        // entity's columns begin in the row.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset. Nullable TEXT columns become
        // null, and the NOT NULL integer columns are read directly.
        FileInfo entity = new FileInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filePath
            cursor.getLong(offset + 2), // fileSize
            cursor.getShort(offset + 3) != 0, // isDirectory
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // suffix
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.getShort(offset + 6) != 0 // isCheck
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructor read above.
        entity.setFileName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileSize(cursor.getLong(offset + 2));
        entity.setIsDirectory(cursor.getShort(offset + 3) != 0);
        entity.setSuffix(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsCheck(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileInfo entity, long rowId) {
        // The key is the file path the entity already holds, so the SQLite rowId is not used.
        return entity.getFilePath();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getFilePath();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FileInfo entity) {
        // An entity whose file path is null counts as having no key.
        return entity.getFilePath() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this table in place.
        return true;
    }
    
}
