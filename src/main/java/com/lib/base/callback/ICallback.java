package com.lib.base.callback;

/**
 * One-shot result callback; data may be null.
 */
public interface ICallback<T> {
    void onResult(T data);
}
