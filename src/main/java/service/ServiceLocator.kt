package service

import android.provider.Settings
import android.util.Log
import appcontext.AppContextHolder
import com.lib.account.data.UpgradeVip
import com.lib.service.data.WlbEvent
import com.lib.service.services.IStatisticsService
import utils.KeyValueStore

/**
 * The app's service lookups. Statistics ("WLB") has no backend here: events are written to the
 * log and no statistics uid is ever obtained. Sign-in is not in the build either: the user service
 * answers signed out, not VIP, with no ticket.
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

        fun isVip(): Boolean = false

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

    @JvmStatic
    fun getUserService(): UserService = UserService

    val userInfo: UserService
        get() = UserService
}
