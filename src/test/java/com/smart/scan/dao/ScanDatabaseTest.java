/*
 * Runs a scan record and a NorleMex note through the database that DataManager opens.
 * ScanDataManager creates, updates, queries and deletes the record, NorleMexManager makes a note
 * from it, and the note is looked up by the record's id. Deleting the record must also remove the
 * note.
 */
package com.smart.scan.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import org.robolectric.RuntimeEnvironment;

import com.lib.bizcommon.bean.FeatureEntryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.norlemex.NorleMexManager;
import app.scan.result.ScanDataManager;

@RunWith(RobolectricTestRunner.class)
public class ScanDatabaseTest {

    @Before
    public void open() {
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recordsAndWrongNotesLiveInTheDatabase() {
        ScanResultBean saved = ScanDataManager.createBean("/sdcard/a.jpg",
                new FeatureEntryData("WORD", "文字识别", "home"), ScanResultBean.TYPE_1);
        // The record id is assigned when the bean is created.
        assertNotNull(saved.getRecordId());
        // updateFile stores its name argument in the record's remark field, as the read-back below
        // shows.
        ScanDataManager.updateFile(saved, "remark.jpg");

        ScanResultBean read = ScanDataManager.getBeanById(saved.getRecordId());
        assertEquals("/sdcard/a.jpg", read.getSource());
        assertEquals("WORD", read.getPath());
        assertEquals("remark.jpg", read.getRemark());
        // Exactly one row is expected, so the database must start empty in each test.
        assertEquals(1, ScanDataManager.queryExcludingTypes(new String[]{"WRONG_QUESTION"}).size());

        // a wrong note is found by the scan record it was made from, and resolves it
        NorleMexBean note = NorleMexManager.createNorleMex(saved, "数学", 2);
        // getNorleMexById takes the scan record's id, not the note's own id.
        NorleMexBean byRecord = DataManager.getInstance().getNorleMexById(saved.getRecordId());
        assertEquals(note.getId(), byRecord.getId());
        List<NorleMexBean> notes = NorleMexManager.getWrongNotes();
        // The note carries its ScanResultBean, and that bean's id leads back to the record.
        assertEquals(saved.getRecordId(), notes.get(0).getScanResultBean().getRecordId());

        // deleting the record deletes its note too
        ScanDataManager.deleteBean(read);
        assertNull(ScanDataManager.getBeanById(saved.getRecordId()));
        // The list is empty after the delete, so the note goes with its record.
        assertEquals(0, NorleMexManager.getWrongNotes().size());
    }
}
