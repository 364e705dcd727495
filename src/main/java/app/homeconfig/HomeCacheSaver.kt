package app.homeconfig

import app.home.HomeDataCache
import com.smart.scan.homepage.home.bean.HomeInfoEntity

/** Stores a home config as the one in use, marked as the server's (fromRemote) or the bundled default. */
object HomeCacheSaver {
    fun save(info: HomeInfoEntity, fromRemote: Boolean) {
        info.isUseLocal = !fromRemote
        HomeDataCache.saveHomeInfo(info)
    }
}
