/*
 * Result-carrying callback: success delivers a value, failure an optional message.
 */
package com.smart.scan.processor;

import androidx.annotation.Nullable;

/**
 * 带结果的处理回调（如语音转文字的文本）。
 */
public interface IProcessorCallback2<T> {
    void onSuccess(T result);

    void onFail(@Nullable String message);
}
