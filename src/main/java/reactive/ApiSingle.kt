package reactive

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

/** Builds the Single an API request completes (ResultsRequest): RxJava's Single.create. */
object ApiSingle {
    @JvmStatic
    fun <T> create(source: SingleOnSubscribe<T>): Single<T> = Single.create(source)
}
