/*
 * Builds a scan record from a bitmap on a worker thread through
 * ScanDataManager.createBeanFromBitmap, then posts the result to the main thread for the listener.
 * The volatile cancelled flag is read twice. The first check, before the conversion, skips the
 * work entirely. The second, on the main thread, stops the callback when cancel arrives after
 * conversion. The listener field is read only inside the posted main-thread task, so setting it on
 * the main thread before that task runs is enough.
 */
package com.smart.scan.dao.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.dao.ScanResultBean;

import app.scan.result.ScanDataManager;
import executor.TaskExecutor;

/**
 * 在后台把图片存成文件并建一条扫描记录，完成后在主线程回调；cancel 之后不再回调。
 */
public class SaveBitmapRunnable implements Runnable {

    public interface OnSaveListener {
        void onSave(ScanResultBean bean);
    }

    private final Activity activity;
    private final Bitmap bitmap;
    private final FeatureEntryData data;
    private final int state;
    private OnSaveListener listener;
    /**
     * Volatile so that a cancel() call from the main thread is seen by the worker thread's first
     * check without any locking.
     */
    private volatile boolean cancelled;

    public SaveBitmapRunnable(Activity activity, Bitmap bitmap, FeatureEntryData data, int state) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.data = data;
        this.state = state;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        ScanResultBean bean = ScanDataManager.createBeanFromBitmap(activity, bitmap, data, state);
        TaskExecutor.runOnMainThread(() -> {
            // Checked again because cancel() may arrive while the bean is being built; in that
            // case the bean is still created but never delivered.
            if (!cancelled && listener != null) {
                listener.onSave(bean);
            }
        });
    }
}
