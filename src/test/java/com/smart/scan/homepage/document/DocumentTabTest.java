/*
 * Exercises DocumentFragment inside a bare FragmentActivity, against two records created with
 * ScanDataManager after DataManager is initialised. Loading and searching finish asynchronously,
 * so each step polls with until, which also advances the main looper so that posted and delayed
 * work can run. The test ends by entering edit mode, selecting all and deleting, then checks that
 * DataManager has no scan results left.
 */
package com.smart.scan.homepage.document;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.R;
import com.smart.scan.dao.DataManager;
import com.smart.scan.homepage.document.view.DocumentFragment;
import com.smart.scan.homepage.home.HomeRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.scan.result.ScanDataManager;

/** The documents tab lists the saved records, narrows them by a search, and deletes the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTabTest {

    /**
     * Tries up to 500 times. Each try sleeps 10 ms for background threads, then advances the main
     * looper by 600 ms of virtual time. It returns silently when it runs out, so the state still
     * has to be asserted separately.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    @Test
    public void listsSearchesAndDeletesRecords() throws Exception {
        HomeRows.forgetLastClick();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Initialised with the application before any record is created and before the fragment
        // loads.
        DataManager.getInstance().init(activity.getApplication());
        // The two records differ in their feature titles, so the search on 文字 below matches only
        // the second, 文字识别.
        ScanDataManager.createBean("/sdcard/1.jpg", new FeatureEntryData("FILE", "文件扫描", "home"), 1);
        ScanDataManager.createBean("/sdcard/2.jpg", new FeatureEntryData("WORD", "文字识别", "home"), 1);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DocumentFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.list_recycler);
        View empty = activity.findViewById(R.id.empty_view);
        EditText search = activity.findViewById(R.id.search_input);
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        search.setText("文字");
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // A term matching no record empties the list, and the fragment shows empty_view instead.
        search.setText("没有");
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Clearing the search brings both records back. Waiting for empty_view to hide makes sure
        // the buttons below act on a full list.
        search.setText("");
        until(() -> empty.getVisibility() == View.GONE);
        // The clicks run in this order: edit, select all, delete. Each is followed by 600 ms of
        // looper time so that work posted by one click runs before the next.
        for (int id : new int[]{R.id.edit_button, R.id.select_all_button, R.id.delete_button}) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        until(() -> empty.getVisibility() == View.VISIBLE);
        // The store is checked, not only the view, so the deletion must have reached DataManager.
        assertEquals(0, DataManager.getInstance().getAllScanResults().size());
    }
}
