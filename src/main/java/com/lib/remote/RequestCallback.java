package com.lib.remote;

import androidx.annotation.Nullable;

/**
 * Outcome of one API request: onSuccess with the answer's data, or onFail with the server's (or HTTP) code and
 * message; onCompleted follows either. Failure and completion are optional to handle.
 */
public interface RequestCallback<T> {

    void onSuccess(@Nullable T result);

    default void onFail(int code, @Nullable String msg) {
    }

    default void onCompleted() {
    }
}
