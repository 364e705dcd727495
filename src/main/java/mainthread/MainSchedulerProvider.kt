/*
 * Supplies RxAndroid's main-thread scheduler for observing results on the UI thread.
 */
package mainthread

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object MainSchedulerProvider {

    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
