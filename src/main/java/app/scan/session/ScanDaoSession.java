/*
 * A greenDAO session that owns the DAOs for two entity tables. The constructor copies each table's
 * DaoConfig from the given map, sets up an identity scope of the requested type on the copy,
 * builds the DAO on it and registers that DAO under its entity class so the session's generic
 * methods can find it. clearIdentityScopes empties the entity caches of both configs.
 */
package app.scan.session;

import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.dao.ScanResultBeanDao;
import com.smart.scan.dao.NorleMexBean;
import com.smart.scan.dao.NorleMexBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class ScanDaoSession extends AbstractDaoSession {

    public final DaoConfig scanResultBeanConfig;
    public final DaoConfig norleMexBeanConfig;

    public final ScanResultBeanDao scanResultBeanDao;
    public final NorleMexBeanDao norleMexBeanDao;

    public ScanDaoSession(Database db, IdentityScopeType type,
                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                  daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class, or the get-then-clone chain fails;
        // cloning keeps this session's identity scope apart from other sessions built from the
        // same map.
        scanResultBeanConfig = daoConfigMap.get(ScanResultBeanDao.class).clone();
        scanResultBeanConfig.initIdentityScope(type);

        norleMexBeanConfig = daoConfigMap.get(NorleMexBeanDao.class).clone();
        norleMexBeanConfig.initIdentityScope(type);
        // 初始化各个表的 DAO
        scanResultBeanDao = new ScanResultBeanDao(scanResultBeanConfig, this);
        norleMexBeanDao = new NorleMexBeanDao(norleMexBeanConfig, this);

        // Registration ties each entity class to its DAO for the base session's class-based
        // operations.
        registerDao(ScanResultBean.class, scanResultBeanDao);
        registerDao(NorleMexBean.class, norleMexBeanDao);
    }

    public void clearIdentityScopes() {
        scanResultBeanConfig.clearIdentityScope();
        norleMexBeanConfig.clearIdentityScope();
    }

    public ScanResultBeanDao getScanResultBeanDao() {
        return scanResultBeanDao;
    }

    public NorleMexBeanDao getNorleMexBeanDao() {
        return norleMexBeanDao;
    }
}
