/*
 * Builds one DataCountryDao per session from a copy of the master's config, so each session has
 * its own identity scope of the requested type.
 */
package com.caltarel.bean.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;
    private final DataCountryDao dataCountryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the shared config that other sessions
        // copy.
        daoConfig = daoConfigMap.get(DataCountryDao.class).clone();
        daoConfig.initIdentityScope(type);

        dataCountryDao = new DataCountryDao(daoConfig, this);

        // Maps the entity class to its DAO so the session's generic entity methods can find it.
        registerDao(DataCountry.class, dataCountryDao);
    }

    public DataCountryDao getDataCountryDao() {
        return dataCountryDao;
    }

}
