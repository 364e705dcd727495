package observer

import com.lib.remote.RemoteServiceFactory
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

/**
 * Observer of one API call: subclasses take the data in onNext, and a failure arrives once with its
 * code and message. The code is the server's response code, the HTTP status, or -1 for a network or
 * parse error. The failure goes to onFail, whose default passes it on to onFailure and then to
 * onError, so a subclass overrides whichever of the three it uses.
 */
abstract class ApiObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        when (e) {
            is RemoteServiceFactory.ResponseException -> onFail(e.code, e.message)
            is HttpException -> onFail(e.code(), e.message())
            else -> onFail(-1, e.message)
        }
    }

    open fun onFail(errorCode: Int, exception: String?) {
        onFailure(errorCode, exception)
    }

    open fun onFailure(code: Int, msg: String?) {
        onError(code, msg)
    }

    open fun onError(code: Int, message: String?) {
    }
}
