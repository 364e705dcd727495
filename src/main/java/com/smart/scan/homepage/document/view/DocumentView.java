/*
 * Callbacks through which a presenter delivers item lists, group lists and item totals to the
 * document screen.
 */
package com.smart.scan.homepage.document.view;

import java.util.List;

import app.scanresult.DocumentGroup;
import app.scanresult.ScanResultWrapper;

public interface DocumentView {
    void onDataChange(List<ScanResultWrapper> data, boolean isSelected, String key);
    void onGroupChange(List<DocumentGroup> groupData);
    void totalSizeChange(int totalSum);
}
