package com.lib.remote

/**
 * Result of a server request: onSuccess with the data, or onFail with a code and message; then
 * onCompleted either way.
 */
interface RequestCallback<T> {

    fun onSuccess(data: T?)

    fun onFail(errorCode: Int, exception: String?) {
    }

    fun onCompleted() {
    }
}
