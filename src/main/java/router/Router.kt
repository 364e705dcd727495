package router

import com.alibaba.android.arouter.launcher.ARouter

/** ARouter facade: Router.getInstance() is the ARouter instance (inject, navigation). */
object Router {

    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()
}
