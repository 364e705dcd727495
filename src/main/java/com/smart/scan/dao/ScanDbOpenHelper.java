package com.smart.scan.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper of the scan database (DataManager.init). Upgrades add missing tables and keep the rows.
 */
public class ScanDbOpenHelper extends ScanDaoMaster.OpenHelper {

    public ScanDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        ScanDaoMaster.createAllTables(db, true);
    }
}
