/*
 * Builds HealthApi clients through RemoteServiceFactory, passing the one RemoteConfig read from
 * IMainService when the object first initializes.
 */
package health.service

import com.lib.health.api.HealthApi
import com.lib.main_service.IMainService
import com.lib.remote.RemoteConfig
import com.lib.remote.RemoteServiceFactory
import app.init.ctx

object HealthApiProvider {
    /**
     * The cast throws if optRemoteConfig returns null or another type, which fails initialization
     * of the whole object.
     */
    val remoteConfig: RemoteConfig = IMainService.instance().optRemoteConfig() as RemoteConfig

    fun createHealthApi(): HealthApi {
        return RemoteServiceFactory.instance.createService(
            ctx(), HealthApi::class.java, remoteConfig
        )
    }
}
