/*
 * Creates the one FileInfoDao of a session from the configuration registered in DaoMaster and
 * registers it under FileInfo so generic session operations can find it.
 */
package cn.quataren.npc.model.jianyi;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final FileInfoDao fileInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The shared config is cloned so each session gets its own identity scope; throws
        // NullPointerException if FileInfoDao was never registered.
        DaoConfig fileInfoDaoConfig = daoConfigMap.get(FileInfoDao.class).clone();
        fileInfoDaoConfig.initIdentityScope(type);
        fileInfoDao = new FileInfoDao(fileInfoDaoConfig, this);
        registerDao(FileInfo.class, fileInfoDao);
    }

    public FileInfoDao getFileInfoDao() {
        return fileInfoDao;
    }
}
