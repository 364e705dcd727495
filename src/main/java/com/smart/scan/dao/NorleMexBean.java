package com.smart.scan.dao;

import org.greenrobot.greendao.DaoException;

import app.scan.session.ScanDaoSession;

/**
 * Wrong-question note: subject (title), level (count), the scan record it was made from (recordId, to-one
 * scanResultBean) and its times. Entity of table "NORLE_MEX_BEAN"; written in greenDAO's generated form.
 */
public class NorleMexBean {
    public Long id;
    /** 学科 */
    public String title;
    /** 难度 */
    public int count;
    /** 关联的扫描记录 */
    public Long recordId;
    public long createTime;
    public long updatedTime;

    /** Used to resolve relations */
    private transient ScanDaoSession daoSession;

    /** Used for active entity operations. */
    private transient NorleMexBeanDao myDao;

    private ScanResultBean scanResultBean;
    private transient Long scanResultBean__resolvedKey;

    public NorleMexBean(Long id, String title, int count, Long recordId, long createTime, long updatedTime) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.recordId = recordId;
        this.createTime = createTime;
        this.updatedTime = updatedTime;
    }

    public NorleMexBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdatedTime() {
        return this.updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    /** To-one relationship, resolved on first access. */
    public ScanResultBean getScanResultBean() {
        Long __key = this.recordId;
        if (scanResultBean__resolvedKey == null || !scanResultBean__resolvedKey.equals(__key)) {
            final ScanDaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ScanResultBeanDao targetDao = daoSession.getScanResultBeanDao();
            ScanResultBean scanResultBeanNew = targetDao.load(__key);
            synchronized (this) {
                scanResultBean = scanResultBeanNew;
                scanResultBean__resolvedKey = __key;
            }
        }
        return scanResultBean;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setScanResultBean(ScanResultBean scanResultBean) {
        synchronized (this) {
            this.scanResultBean = scanResultBean;
            recordId = scanResultBean == null ? null : scanResultBean.getRecordId();
            scanResultBean__resolvedKey = recordId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(ScanDaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNorleMexBeanDao() : null;
    }
}
