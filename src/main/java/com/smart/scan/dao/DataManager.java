/*
 * Wraps one greenDAO session over the scanData.db database behind a lazily created shared
 * instance, and offers insert, update, delete and query calls for ScanResultBean and NorleMexBean
 * rows. init must run before any other call, because it builds the session that every method
 * reads. Each call catches any Throwable and only prints it. Failed writes are therefore invisible
 * to the caller, and failed reads return null instead of throwing. Scan result lists come back
 * newest-first by updateTime, and NorleMex lists newest-first by createTime.
 */
package com.smart.scan.dao;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import util.ListUtils;

import app.scan.session.ScanDaoSession;

public class DataManager {
    public static DataManager instance;
    public ScanDaoSession daoSession;

    /**
     * The second null check, inside the lock, stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * If any step here throws, the error is only printed and daoSession stays null. Later calls
     * then hit a NullPointerException inside their own catch, so writes are dropped and most
     * queries return null. Calling init again replaces the session.
     */
    public void init(Application application) {
        try {
            ScanDbOpenHelper helper = new ScanDbOpenHelper(application,
                    "scanData.db"); // 数据库的名字
            SQLiteDatabase db = helper.getWritableDatabase(); // 获得一个可写的数据库
            ScanDaoMaster daoMaster = new ScanDaoMaster(db); // 获得操作数据库的对象
            daoSession = daoMaster.newSession(); // 管理DAO类的会话
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public ScanDaoSession getDaoSession() {
        return daoSession;
    }

    public void insertScanResult(ScanResultBean scanResultBean) {
        try {
            daoSession.insert(scanResultBean);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void updateScanResult(ScanResultBean bean) {
        try {
            daoSession.update(bean);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void deleteScanResult(ScanResultBean bean) {
        try {
            daoSession.delete(bean);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the whole table into one list. Callers must handle both an empty list and null, which
     * means the query failed.
     */
    public List<ScanResultBean> getAllScanResults() {
        try {
            QueryBuilder<ScanResultBean> builder = daoSession.queryBuilder(ScanResultBean.class).orderDesc(ScanResultBeanDao.Properties.UpdateTime);
            List<ScanResultBean> list = builder.build().list();
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Because rows are sorted by updateTime before the first is taken, the most recently updated
     * row wins if more than one has this id. No match gives null.
     */
    public ScanResultBean getScanResultById(long recordId) {
        try {
            QueryBuilder<ScanResultBean> builder = daoSession.queryBuilder(ScanResultBean.class).where(ScanResultBeanDao.Properties.RecordId.eq(recordId)).orderDesc(ScanResultBeanDao.Properties.UpdateTime);
            List<ScanResultBean> list = builder.build().list();
            if (ListUtils.isEmpty(list)) return null;
            return list.get(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ScanResultBean> getScanResultsByKey(String key) {
        try {
            QueryBuilder<ScanResultBean> builder = daoSession.queryBuilder(ScanResultBean.class).where(ScanResultBeanDao.Properties.Category.eq(key)).orderDesc(ScanResultBeanDao.Properties.UpdateTime);
            List<ScanResultBean> list = builder.build().list();
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rows whose category is NULL are left out, because SQL comparisons with NULL are never true.
     * So getScanResultsByKey(k) and this method together may not cover the whole table.
     */
    public List<ScanResultBean> getScanResultsNotEqual(String key) {
        try {
            QueryBuilder<ScanResultBean> builder = daoSession.queryBuilder(ScanResultBean.class).where(ScanResultBeanDao.Properties.Category.notEq(key)).orderDesc(ScanResultBeanDao.Properties.UpdateTime);
            List<ScanResultBean> list = builder.build().list();
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on the path column. A null or empty argument list excludes nothing and returns every
     * row. For example, keys {"/a.jpg"} over paths /a.jpg and /b.jpg returns only the /b.jpg row.
     */
    public List<ScanResultBean> getScanResultsExcluding(String... key) {
        if (key == null || key.length == 0) return getAllScanResults();
        try {
            QueryBuilder<ScanResultBean> builder = daoSession.queryBuilder(ScanResultBean.class).where(ScanResultBeanDao.Properties.Path.notIn(key)).orderDesc(ScanResultBeanDao.Properties.UpdateTime);
            List<ScanResultBean> list = builder.build().list();
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ScanResultBean> getScanResultsIn(String... key) {
        // Unlike getScanResultsExcluding, no arguments here means no matches, so an empty list is
        // returned without a query.
        if (key == null || key.length == 0) return new ArrayList<>();
        try {
            QueryBuilder<ScanResultBean> builder = daoSession.queryBuilder(ScanResultBean.class).where(ScanResultBeanDao.Properties.Path.in(key)).orderDesc(ScanResultBeanDao.Properties.UpdateTime);
            List<ScanResultBean> list = builder.build().list();
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads every row newest-first and copies the tail from index start. For example, start 2 over
     * five rows yields the rows at indexes 2, 3 and 4. A start below 1, or not below the row
     * count, yields an empty list.
     */
    public ArrayList<ScanResultBean> getScanResultsFrom(int start) {
        try {
            QueryBuilder<ScanResultBean> builder = daoSession.queryBuilder(ScanResultBean.class).orderDesc(ScanResultBeanDao.Properties.UpdateTime);
            List<ScanResultBean> list = builder.build().list();
            ArrayList<ScanResultBean> list1 = new ArrayList<>();
            if (list != null && list.size() > start && start > 0) {
                for (int i = start; i < list.size(); i++) {
                    list1.add(list.get(i));
                }
            }
            return list1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void insertNorleMex(NorleMexBean bean) {
        try {
            // A duplicate key makes this insert fail, and the failure is only printed. Use
            // saveNorleMex to overwrite an existing row.
            daoSession.insert(bean);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * insertOrReplace overwrites a stored row with the same key instead of failing.
     */
    public void saveNorleMex(NorleMexBean bean) {
        try {
            daoSession.insertOrReplace(bean);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void updateNorleMex(NorleMexBean bean) {
        try {
            daoSession.update(bean);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void deleteNorleMex(NorleMexBean bean) {
        try {
            daoSession.delete(bean);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<NorleMexBean> getAllWrongNotes() {
        try {
            QueryBuilder<NorleMexBean> builder = daoSession.queryBuilder(NorleMexBean.class).orderDesc(NorleMexBeanDao.Properties.CreateTime);
            List<NorleMexBean> list = builder.build().list();
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * uniqueOrThrow throws when no row has this recordId, and the catch turns that into a printed
     * trace and null. So null means either missing or failed.
     */
    public NorleMexBean getNorleMexById(Long recordId) {
        try {
            QueryBuilder<NorleMexBean> builder = daoSession.queryBuilder(NorleMexBean.class).where(NorleMexBeanDao.Properties.RecordId.eq(recordId));
            NorleMexBean unique = builder.build().uniqueOrThrow();
            return unique;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
