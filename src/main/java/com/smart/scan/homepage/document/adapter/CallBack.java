package com.smart.scan.homepage.document.adapter;

import com.smart.scan.dao.ScanResultBean;

/**
 * What a document row asks of its list: delete the selected rows, the selection changed, a record was edited.
 */
public interface CallBack {
    void delete();

    void selectedStatusChange();

    void update(ScanResultBean bean);
}
