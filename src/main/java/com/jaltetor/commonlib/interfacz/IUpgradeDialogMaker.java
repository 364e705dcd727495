package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Supplies the update dialog's layout and the views UpdateDialogImpl fills and listens to.
 */
public interface IUpgradeDialogMaker {
    int getContentViewId();

    void bindContentView(FrameLayout contentView);

    TextView getVersionTiTleView();

    View getDownloadFinishView();

    TextView getContentView();

    TextView getConfirmView();

    CharSequence getFreeFlowConfirmContent();

    View getCancelView();

    View getIgnoreVersionView();

    void destory();
}
