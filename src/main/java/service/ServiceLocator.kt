package service

import android.provider.Settings
import android.util.Log
import appcontext.AppContextHolder
import com.lib.account.data.UpgradeVip
import com.lib.service.data.WlbEvent
import com.lib.service.services.IStatisticsService
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.service.data.WebConfig
import com.lib.webbridge.h5.BridgeWebActivity
import android.os.Build
import com.lib.account.AccountStore
import com.lib.account.api.AccountService
import com.lib.account.data.UserInfoData
import com.lib.base.callback.ICallback
import com.lib.remote.RequestCallback
import event.LoginEvent
import org.greenrobot.eventbus.EventBus
import standin.SignInActivity

/**
 * The app's service lookups. Statistics ("WLB") has no backend here: events are written to the
 * log and no statistics uid is ever obtained. The user service keeps the account that signed in through
 * the sign-in stand-in.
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

    /**
     * The signed-in user, kept by AccountStore. Signing in goes through the sign-in stand-in (the user-centre SDK
     * is not in the build); the profile and VIP state then come from GET /app/user/info.
     */
    object UserService {
        fun isLogin(): Boolean = AccountStore.isLoggedIn()

        fun isVip(): Boolean = AccountStore.isVip()

        /** VIP whose membership is still running. */
        fun isVipWithExpire(): Boolean = AccountStore.isVipActive()

        fun getTicket(): String? = AccountStore.getString(AccountStore.KEY_TICKET).ifEmpty { null }

        fun getUpgradeVip(): UpgradeVip? = AccountStore.getUpgradeVip()

        fun getDeviceUid(): String =
            Settings.Secure.getString(AppContextHolder.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        fun getNickName(): String = AccountStore.getString(AccountStore.KEY_NICKNAME)

        fun getAvatar(): String = AccountStore.getString(AccountStore.KEY_AVATAR)

        fun getVipStatus(): Int = AccountStore.getVipStatus()

        fun getVipEndDate(): String = AccountStore.getString(AccountStore.KEY_VIP_END_DATE)

        fun getUserNo(): String = AccountStore.getString(AccountStore.KEY_USER_NO)

        /** Opens the sign-in; once signed in, the profile is fetched with the new ticket and kept, then [onLogin] runs. */
        @JvmOverloads
        fun gotoLogin(from: Any?, onLogin: (() -> Unit)? = null) {
            SignInActivity.start(AppContextHolder.getContext()) { user, ticket ->
                AccountStore.putString(AccountStore.KEY_TICKET, ticket)
                AccountService.fetchUserInfo(object : RequestCallback<UserInfoData> {
                    override fun onSuccess(data: UserInfoData?) {
                        AccountStore.saveUserSession(user, ticket, data)
                        EventBus.getDefault().post(LoginEvent())
                        onLogin?.invoke()
                    }

                    override fun onFail(code: Int, message: String?) {
                        AccountStore.remove(AccountStore.KEY_TICKET)
                    }
                })
            }
        }

        /** Refreshes the kept profile from the server and hands it (or null) to [callback]. */
        fun getUserInfoFromServer(callback: ICallback<Any>) {
            AccountService.fetchUserInfo(object : RequestCallback<UserInfoData> {
                override fun onSuccess(data: UserInfoData?) {
                    if (data != null) AccountStore.saveUserInfo(data)
                    callback.onResult(data)
                }

                override fun onFail(code: Int, message: String?) = callback.onResult(null)
            })
        }

        /** Ends the session on the server (with its ticket), then forgets the account here. */
        fun signOut() {
            AccountService.logout(object : RequestCallback<Any> {
                override fun onSuccess(data: Any?) {}

                override fun onCompleted() {
                    AccountStore.saveUserInfo(null)
                    EventBus.getDefault().post(LoginEvent())
                }
            })
        }
    }

    @JvmStatic
    fun getLoginService(): UserService = UserService

    @JvmStatic
    fun getEventTracker(): IStatisticsService = statistics

    fun eventBus(): IStatisticsService = statistics

    @JvmStatic
    fun getInstance(): ServiceLocator = this

    fun sendEvent(event: WlbEvent) = statistics.sendEvent(event)

    /** Keeps the VIP-upgrade offer of the home config for the account pages. */
    fun saveUpgradeVip(upgradeVip: UpgradeVip?) = AccountStore.setUpgradeVip(upgradeVip)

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
        fun openH5Activity(url: String?, config: WebConfig?) = BridgeWebActivity.open(url, config)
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

    /** The ids the statistics SDK collects; it is not in the build, so none was obtained. */
    object DeviceIds {
        fun getOaid(): String = ""
        fun get50Uid(): String = statistics.get50Uid()
    }

    @JvmStatic
    fun getDeviceIds(): DeviceIds = DeviceIds

    @JvmStatic
    fun getDataReport(): IStatisticsService = statistics

    @JvmStatic
    fun getAccountService(): UserService = UserService

    fun isLogin(): Boolean = UserService.isLogin()

    /** Billing is not rebuilt: the VIP manager answers as the user service does (not VIP). */
    object VipManager {
        val isVip: Boolean get() = UserService.isVip()
    }

    @JvmStatic
    fun getVipManager(): VipManager = VipManager
}
