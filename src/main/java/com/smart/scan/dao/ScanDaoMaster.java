/*
 * Defines the greenDAO schema for two entity tables. It registers both DAO classes, creates or
 * drops their tables together, and hands out sessions built from the registered DAO configuration.
 * SCHEMA_VERSION is passed to the open helpers, so raising it makes Android call onUpgrade on
 * databases created at an older version.
 */
package com.smart.scan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.scan.session.ScanDaoSession;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ScanDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ScanResultBeanDao.createTable(db, ifNotExists);
        NorleMexBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ScanResultBeanDao.dropTable(db, ifExists);
        NorleMexBeanDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is safe here because onCreate only runs on a new database that holds none of
            // these tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true lets the drop succeed when a table is already missing. onCreate then
            // rebuilds empty tables, so every stored row is lost on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public ScanDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public ScanDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // newSession passes on daoConfigMap, which holds only the DAO classes registered here.
        registerDaoClass(ScanResultBeanDao.class);
        registerDaoClass(NorleMexBeanDao.class);
    }

    @Override
    public ScanDaoSession newSession() {
        // Session identity scope caches loaded entities per session, so loading the same row twice
        // returns the same object.
        return new ScanDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public ScanDaoSession newSession(IdentityScopeType type) {
        return new ScanDaoSession(db, type, daoConfigMap);
    }

    public static ScanDaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        com.smart.scan.dao.ScanDaoMaster daoMaster = new com.smart.scan.dao.ScanDaoMaster(db);
        return daoMaster.newSession();
    }
}
