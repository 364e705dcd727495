package com.smart.scan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.scan.session.ScanDaoSession;

/**
 * DAO for table "NORLE_MEX_BEAN", in the form greenDAO's generator gives (the generator does not run in this build).
 */
public class NorleMexBeanDao extends AbstractDao<NorleMexBean, Long> {

    public static final String TABLENAME = "NORLE_MEX_BEAN";

    /**
     * Properties of entity NorleMexBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
        public final static Property RecordId = new Property(3, Long.class, "recordId", false, "RECORD_ID");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdatedTime = new Property(5, long.class, "updatedTime", false, "UPDATED_TIME");
    }

    private ScanDaoSession daoSession;


    public NorleMexBeanDao(DaoConfig config) {
        super(config);
    }

    public NorleMexBeanDao(DaoConfig config, ScanDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NORLE_MEX_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"COUNT\" INTEGER NOT NULL ," + // 2: count
                "\"RECORD_ID\" INTEGER," + // 3: recordId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"UPDATED_TIME\" INTEGER NOT NULL );"); // 5: updatedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NORLE_MEX_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NorleMexBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getCount());
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(4, recordId);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getUpdatedTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NorleMexBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getCount());
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(4, recordId);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getUpdatedTime());
    }

    @Override
    protected final void attachEntity(NorleMexBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NorleMexBean readEntity(Cursor cursor, int offset) {
        NorleMexBean entity = new NorleMexBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getInt(offset + 2), // count
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // recordId
            cursor.getLong(offset + 4), // createTime
            cursor.getLong(offset + 5) // updatedTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NorleMexBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setRecordId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setUpdatedTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NorleMexBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NorleMexBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NorleMexBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
