package o0Oo0OO

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** The dispatcher that background work (requests, file and image work) is launched on. */
object o0O0ooO_2 {

    @JvmStatic
    fun OooO0OO(): CoroutineContext = Dispatchers.IO
}
