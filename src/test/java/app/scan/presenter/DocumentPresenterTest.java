/*
 * Runs DocumentPresenter against the real DataManager store, seeded with two scan records. Each
 * async call on the presenter ends in onDataChange, which this view hands to a blocking queue.
 * next() waits up to ten seconds for the following list, so each step takes one result before the
 * next call is made. The steps cover listing, filtering by name, renaming, and deleting the
 * selected record, checked against both the shown list and the store.
 */
package app.scan.presenter;

import static org.junit.Assert.assertEquals;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.dao.DataManager;
import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.homepage.document.view.DocumentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.scan.result.ScanDataManager;
import app.scanresult.DocumentGroup;
import app.scanresult.ScanResultWrapper;

@RunWith(RobolectricTestRunner.class)
public class DocumentPresenterTest {

    private final LinkedBlockingQueue<List<ScanResultWrapper>> shown = new LinkedBlockingQueue<>();

    private List<ScanResultWrapper> next() throws InterruptedException {
        // Returns null if nothing is shown within ten seconds, and the test then fails at size().
        return shown.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void savedRecordsListSearchRenameAndDelete() throws Exception {
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The second FeatureEntryData argument becomes the record name, which filterItems and the
        // final name check rely on.
        ScanDataManager.createBean("/sdcard/1.jpg", new FeatureEntryData("FILE", "文件扫描", "home"), ScanResultBean.TYPE_1);
        ScanDataManager.createBean("/sdcard/2.jpg", new FeatureEntryData("WORD", "文字识别", "home"), ScanResultBean.TYPE_1);

        DocumentPresenter presenter = new DocumentPresenter(new DocumentView() {
            @Override
            public void onDataChange(List<ScanResultWrapper> data, boolean isSelected, String key) {
                shown.add(data);
            }

            @Override
            public void onGroupChange(List<DocumentGroup> groupData) {
            }

            @Override
            public void totalSizeChange(int totalSum) {
            }
        });
        presenter.loadItemsAsync("", "");
        assertEquals(2, next().size());

        // Matches only the record named 文字识别; a key with no match gives an empty list, not null.
        presenter.filterItems("文字", "");
        List<ScanResultWrapper> found = next();
        assertEquals(1, found.size());
        presenter.filterItems("没有", "");
        assertEquals(0, next().size());

        ScanResultBean bean = found.get(0).bean;
        bean.setName("我的笔记");
        presenter.updateItemAsync(bean, "", "");
        // Waits for the update to report back, so the store read below sees the new name.
        next();
        assertEquals("我的笔记", DataManager.getInstance().getScanResultById(bean.getRecordId()).getName());

        // Selection lives on the wrapper. removeItemsAsync deletes the selected record, the
        // renamed one, and keeps 文件扫描.
        found.get(0).selected = true;
        presenter.removeItemsAsync("", "");
        assertEquals(1, next().size());
        assertEquals(1, DataManager.getInstance().getAllScanResults().size());
        assertEquals("文件扫描", DataManager.getInstance().getAllScanResults().get(0).getName());
    }
}
