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
 * DAO for table "SCAN_RESULT_BEAN", in the form greenDAO's generator gives (the generator does not run in this build).
 */
public class ScanResultBeanDao extends AbstractDao<ScanResultBean, Long> {

    public static final String TABLENAME = "SCAN_RESULT_BEAN";

    /**
     * Properties of entity ScanResultBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "RECORD_ID");
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property SyncTime = new Property(3, long.class, "syncTime", false, "SYNC_TIME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        public final static Property Category = new Property(6, String.class, "category", false, "CATEGORY");
        public final static Property Source = new Property(7, String.class, "source", false, "SOURCE");
        public final static Property Md5 = new Property(8, String.class, "md5", false, "MD5");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
        public final static Property Thumbnail = new Property(10, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property OcrResult = new Property(11, String.class, "ocrResult", false, "OCR_RESULT");
        public final static Property Tag = new Property(12, String.class, "tag", false, "TAG");
        public final static Property Question = new Property(13, String.class, "question", false, "QUESTION");
        public final static Property Answer = new Property(14, String.class, "answer", false, "ANSWER");
        public final static Property Text = new Property(15, String.class, "text", false, "TEXT");
        public final static Property Type = new Property(16, int.class, "type", false, "TYPE");
    }


    public ScanResultBeanDao(DaoConfig config) {
        super(config);
    }

    public ScanResultBeanDao(DaoConfig config, ScanDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCAN_RESULT_BEAN\" (" + //
                "\"RECORD_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: updateTime
                "\"SYNC_TIME\" INTEGER NOT NULL ," + // 3: syncTime
                "\"NAME\" TEXT ," + // 4: name
                "\"PATH\" TEXT ," + // 5: path
                "\"CATEGORY\" TEXT ," + // 6: category
                "\"SOURCE\" TEXT ," + // 7: source
                "\"MD5\" TEXT ," + // 8: md5
                "\"REMARK\" TEXT ," + // 9: remark
                "\"THUMBNAIL\" TEXT ," + // 10: thumbnail
                "\"OCR_RESULT\" TEXT ," + // 11: ocrResult
                "\"TAG\" TEXT ," + // 12: tag
                "\"QUESTION\" TEXT ," + // 13: question
                "\"ANSWER\" TEXT ," + // 14: answer
                "\"TEXT\" TEXT ," + // 15: text
                "\"TYPE\" INTEGER NOT NULL);"); // 16: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCAN_RESULT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScanResultBean entity) {
        stmt.clearBindings();

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindLong(4, entity.getSyncTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(8, source);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(11, thumbnail);
        }

        String ocrResult = entity.getOcrResult();
        if (ocrResult != null) {
            stmt.bindString(12, ocrResult);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(13, tag);
        }

        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(14, question);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(15, answer);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(16, text);
        }
        stmt.bindLong(17, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScanResultBean entity) {
        stmt.clearBindings();

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindLong(4, entity.getSyncTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(8, source);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(11, thumbnail);
        }

        String ocrResult = entity.getOcrResult();
        if (ocrResult != null) {
            stmt.bindString(12, ocrResult);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(13, tag);
        }

        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(14, question);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(15, answer);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(16, text);
        }
        stmt.bindLong(17, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScanResultBean readEntity(Cursor cursor, int offset) {
        ScanResultBean entity = new ScanResultBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.getLong(offset + 1), // createTime
            cursor.getLong(offset + 2), // updateTime
            cursor.getLong(offset + 3), // syncTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // category
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // source
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // md5
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // thumbnail
            cursor.getInt(offset + 16), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // text
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ocrResult
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // question
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // answer
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // tag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScanResultBean entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setSyncTime(cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSource(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setThumbnail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOcrResult(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQuestion(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAnswer(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setText(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setType(cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScanResultBean entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScanResultBean entity) {
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScanResultBean entity) {
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
