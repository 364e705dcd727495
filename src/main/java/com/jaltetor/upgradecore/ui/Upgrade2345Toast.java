/*
 * Keeps one shared instance that shows short toasts with CommonUtil's context; UpdateChecker calls
 * it only through a main-thread Handler post.
 */
package com.jaltetor.upgradecore.ui;

import android.widget.Toast;

import com.jaltetor.commonlib.utils.CommonUtil;

public final class Upgrade2345Toast {
    private static final Upgrade2345Toast INSTANCE = new Upgrade2345Toast();

    public static Upgrade2345Toast getInstance() {
        return INSTANCE;
    }

    public void showShort(String text) {
        Toast.makeText(CommonUtil.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
