/*
 * Static shortcuts over FileInfoDao for the stored attachment rows; each call looks the DAO up
 * again through the application, so all of them require AppApplication.onCreate to have run.
 */
package cn.quataren.npc.model.jianyi;

import cn.quataren.npc.app.AppApplication;

import java.util.List;

/**
 * 已选附件（表 FILE_INFO）的增删查
 */
public class FileDao {

    private static FileInfoDao dao() {
        return AppApplication.getsInstance().getDaoSession().getFileInfoDao();
    }

    public static void insertFile(FileInfo fileInfo) {
        // insertOrReplace overwrites a row with the same key instead of failing on a duplicate.
        dao().insertOrReplace(fileInfo);
    }

    public static void deleteFile(FileInfo fileInfo) {
        dao().delete(fileInfo);
    }

    public static void deleteAll() {
        dao().deleteAll();
    }

    public static List<FileInfo> queryAll() {
        return dao().loadAll();
    }
}
