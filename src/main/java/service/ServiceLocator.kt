package service

import android.provider.Settings
import android.util.Log
import appcontext.AppContextHolder
import com.lib.account.AccountStore
import com.lib.account.data.UpgradeVip
import com.lib.service.data.WlbEvent
import com.lib.service.services.IStatisticsService
import utils.KeyValueStore
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.service.data.WebConfig
import com.lib.webbridge.h5.BridgeWebActivity
import android.os.Build

/**
 * The app's service lookups. Statistics ("WLB") has no backend here: events are written to the
 * log and no statistics uid is ever obtained. Sign-in is not in the build either: the user service
 * answers signed out, with no ticket, and not VIP unless the account store holds a VIP status.
 */
object ServiceLocator {

    private val statistics = object : IStatisticsService {
        var uidWasEmpty = false

        override fun sendEvent(event: WlbEvent) {
            Log.d("WlbEvent", event.toString())
        }

        override fun get50Uid(): String = ""

        override fun getFirstGetUidIsEmpty(): Boolean = uidWasEmpty
    }

    /** The signed-in user: nobody signs in without the sign-in SDK, so signed out and not VIP. */
    object UserService {
        fun isLogin(): Boolean = false

        /** The VIP status the account store holds (nothing stores one without sign-in: not VIP). */
        fun isVip(): Boolean = AccountStore.isVip()

        /** VIP whose membership is still running. */
        fun isVipWithExpire(): Boolean = false

        fun getTicket(): String? = null

        fun getDeviceUid(): String =
            Settings.Secure.getString(AppContextHolder.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    @JvmStatic
    fun getInstance(): ServiceLocator = this

    fun sendEvent(event: WlbEvent) = statistics.sendEvent(event)

    /** Keeps the VIP-upgrade offer of the home config for the account pages. */
    fun saveUpgradeVip(upgradeVip: UpgradeVip?) = KeyValueStore.putObject("account", "key_upgrade_vip", upgradeVip)

    /** Records that the statistics uid was still empty when first asked for. */
    fun setFirstGetUidIsEmpty() {
        statistics.uidWasEmpty = statistics.get50Uid().isEmpty()
    }

    @get:JvmName("statisticsServiceProperty")
    val statisticsService: IStatisticsService
        get() = statistics

    fun statisticsService(): IStatisticsService? = statistics

    @JvmStatic
    fun getStatisticsService(): IStatisticsService = statistics

    fun analytics(): IStatisticsService = statistics

    @JvmStatic
    fun getUserService(): UserService = UserService

    val userInfo: UserService
        get() = UserService

    @JvmStatic
    fun getUserInfoService(): UserService = UserService

    /** The service registered at [path] (ARouter provider), or null when none is. */
    @JvmStatic
    fun find(path: String): Any? = ARouter.getInstance().build(path).navigation()

    /** Web pages open in the app's own web screen. */
    object H5Service {
        fun openH5Activity(url: String?, config: WebConfig) = BridgeWebActivity.open(url, config)
    }

    val h5Service: H5Service?
        get() = H5Service

    /** This device, as the statistics service describes it, and its event sink. */
    object Device {
        val model: String get() = Build.MODEL ?: ""
        val brand: String get() = Build.BRAND ?: ""
        fun sendEvent(event: WlbEvent) = statistics.sendEvent(event)
    }

    @JvmStatic
    fun get(): Device = Device

    @JvmStatic
    fun getDataReport(): IStatisticsService = statistics

    @JvmStatic
    fun getAccountService(): UserService = UserService

    fun isLogin(): Boolean = UserService.isLogin()
}
