/*
 * Callback for a processor outcome: success, or failure with optional message.
 */
package com.smart.scan.processor;

import androidx.annotation.Nullable;

/**
 * ScanProcessor 处理结果回调：成功时结果页已打开，失败时带上提示文字（可能为空）。
 */
public interface IProcessorCallback {
    void onSuccess();

    void onFail(@Nullable String message);
}
