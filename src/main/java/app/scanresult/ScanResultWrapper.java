/*
 * Pairs a scan result with a selection flag that starts unselected.
 */
package app.scanresult;

import com.smart.scan.dao.ScanResultBean;

public class ScanResultWrapper {
    public ScanResultBean bean;
    public boolean selected = false;

    public ScanResultWrapper(ScanResultBean bean) {
        this.bean = bean;
    }
}
