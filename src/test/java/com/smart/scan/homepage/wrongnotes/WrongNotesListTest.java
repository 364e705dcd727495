/*
 * Drives WrongNotesViewModel through load, buildPaperList, filtering in two modes, reload and
 * deletion, against notes created with NorleMexManager from two photo records. Each result appears
 * as a new list in wrongNotes. next therefore waits for a value that differs by reference from the
 * last one seen, idling the main looper between tries. The test ends by checking the view model's
 * list and DataManager's store after one note is deleted.
 */
package com.smart.scan.homepage.wrongnotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.dao.DataManager;
import com.smart.scan.dao.NorleMexBean;
import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.homepage.wrongnotes.vm.WrongNotesViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.norlemex.NorleMexManager;
import app.scan.result.ScanDataManager;

@RunWith(RobolectricTestRunner.class)
public class WrongNotesListTest {

    /**
     * Compares by reference, so a new list with equal contents still counts as the next value.
     * After 500 tries it returns whatever is current, which may be the old list.
     */
    private List<NorleMexBean> next(WrongNotesViewModel vm, List<NorleMexBean> before) throws InterruptedException {
        for (int i = 0; i < 500 && vm.wrongNotes().getValue() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return vm.wrongNotes().getValue();
    }

    private static ScanResultBean photo(String path) {
        // Every photo gets the same WRONG_QUESTION feature entry and a count of 1.
        return ScanDataManager.createBean(path, new FeatureEntryData("WRONG_QUESTION", "拍错题", "wrongnotes"), 1);
    }

    @Test
    public void notesListFilterDeleteAndPaperPaths() throws Exception {
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
        // One note is 数学 with count 3 and the other 英语 with count 1, so the filters can be told
        // apart by title and count.
        NorleMexManager.createNorleMex(photo("/sdcard/q1.jpg"), "数学", 3);
        NorleMexBean english = NorleMexManager.createNorleMex(photo("/sdcard/q2.jpg"), "英语", 1);

        WrongNotesViewModel vm = new WrongNotesViewModel();
        vm.load();
        List<NorleMexBean> all = next(vm, null);
        assertEquals(2, all.size());
        // Compared as sets, so the order of the ids or paths does not matter. buildPaperList maps
        // the two note ids back to their photo paths.
        assertEquals(new HashSet<>(Arrays.asList("/sdcard/q2.jpg", "/sdcard/q1.jpg")),
                new HashSet<>(vm.buildPaperList(Arrays.asList(all.get(0).getId(), all.get(1).getId()))));

        // Mode 0 with 数学 leaves one note, and its count of 3 shows it is the one created with 3.
        vm.filter(0, "数学");
        List<NorleMexBean> math = next(vm, all);
        assertEquals(1, math.size());
        assertEquals(3, math.get(0).getCount());
        // Mode 1 with an empty term gives a list whose first note is 英语.
        vm.filter(1, "");
        assertEquals("英语", next(vm, math).get(0).getTitle());

        // again is the list after reload, and the deletion must replace it with a new one.
        vm.reload(0, "");
        List<NorleMexBean> again = next(vm, vm.wrongNotes().getValue());
        vm.deleteNorleMex(english);
        assertEquals(1, next(vm, again).size());
        // The deletion reaches DataManager's store as well, leaving one wrong note.
        assertEquals(1, DataManager.getInstance().getAllWrongNotes().size());
    }
}
