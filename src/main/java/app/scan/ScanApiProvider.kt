/*
 * Builds a ScanApi client from RemoteServiceFactory, using the app context and the main service's
 * remote config.
 */
package app.scan

import utils.AppContextProvider
import com.lib.main_service.IMainService
import com.lib.remote.RemoteConfig
import com.lib.remote.RemoteServiceFactory
import com.smart.scan.lib.request.ScanApi

object ScanApiProvider {
    /**
     * Each call asks the factory again, and the cast throws if the config is null or not a
     * RemoteConfig.
     */
    @JvmStatic
    fun createScanApi(): ScanApi =
        RemoteServiceFactory.create(
            AppContextProvider.ctx(),
            ScanApi::class.java,
            IMainService.opt().optRemoteConfig() as RemoteConfig
        )
}
