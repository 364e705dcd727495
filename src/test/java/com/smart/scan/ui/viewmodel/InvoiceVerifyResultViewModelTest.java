package com.smart.scan.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.dao.DataManager;
import com.smart.scan.dao.ScanResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.scan.result.ScanDataManager;

/**
 * The invoice result as InvoiceVerifyResultActivity loads it: the record by its routed id, the verdict and the
 * fields from the response ScanProcessor saved at the record's text path. (The page itself needs the main service,
 * MainServiceImpl, which is still left out: its share button reports through it.)
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceVerifyResultViewModelTest {

    @Test
    public void loadsTheSavedVerification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().init(app);
        File json = new File(app.getFilesDir(), "invoice.json");
        Files.write(json.toPath(), "{\"result\":\"true\",\"itemList\":[{\"name\":\"发票代码\",\"otherInfo\":\"011002\"}]}".getBytes("UTF-8"));
        ScanResultBean bean = ScanDataManager.createBean("/sdcard/invoice.ofd",
                new FeatureEntryData("INVOICE_VERIFY", "发票验真", "home"), ScanResultBean.TYPE_3);
        ScanDataManager.updateDataPath(bean, json.getPath());

        InvoiceVerifyResultViewModel vm = new InvoiceVerifyResultViewModel();
        vm.loadResult(bean.getRecordId().toString());
        for (int i = 0; i < 200 && !Boolean.FALSE.equals(vm.getLoading().getValue()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Boolean.TRUE, vm.getVerifyData().getValue().getResult());
        assertEquals("/sdcard/invoice.ofd", vm.getFilePath().getValue());
        assertEquals("011002", vm.getVerifyInfoList().get(0).otherInfo);
    }
}
