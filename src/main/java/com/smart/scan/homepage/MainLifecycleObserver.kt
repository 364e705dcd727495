/*
 * Observes the main screen's lifecycle to route launch intents, pick one cold-launch action and
 * report hot launches. onCreate registers for EventBus events and visibility callbacks, then
 * dispatches the intent. On the first create in the process, it either shows the VIP upgrade page,
 * reports a cold launch or checks for an app upgrade. pendingIntent is set by onCreate and
 * handleNewIntent. It is read by the visibility listener and cleared in onVisible and onStop. So a
 * shortcut intent suppresses at most one hot-launch report.
 */
package com.smart.scan.homepage

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lib.service.data.WebConfig
import com.lib.webbridge.h5.BridgeWebActivity
import com.lib.webbridge.h5.DebugWebActivity
import com.smart.scan.MainActivity
import com.smart.scan.camera.CropActivity
import com.smart.scan.camera.ScanCameraBaseActivity
import com.smart.scan.homepage.HomeIntentProcessor.IntentDispatcher
import com.smart.scan.homepage.event.HomeConfigEvent
import com.smart.scan.homepage.flash.view.FlashActivity
import com.smart.scan.homepage.test.TestHelperActivity
import com.smart.scan.os.VisibleObserver
import com.smart.scan.shortcut.DynamicShortcutManager
import com.smart.scan.ui.activity.transfer.FileTransferActivity
import com.smart.scan.ui.activity.transfer.TransferActivity
import com.smart.scan.upgrade.CheckAppUpgradeEvent
import com.smart.scan.upgrade.UpgradeSdkHelper
import com.smart.scan.vip.VipActivity
import event.SignEvent
import app.home.HomeDataCache
import links.VipLinks
import navigation.reportLaunch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import params.RequestParams
import service.EventBusHelper
import service.ServiceLocator
import app.splash.SplashLoader
import trial.TrialManager
import util.DateUtils
import utils.KeyValueStore

class MainLifecycleObserver(private val mainView: IMainView) : DefaultLifecycleObserver {

    /**
     * Main-looper handler used for the 500 ms delayed cold-launch report and the delayed VIP
     * upgrade page.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 暂存的 Intent，用于 onVisible 时判断是否来自 Launcher Shortcut
     */
    private var pendingIntent: Intent? = null

    private val visibilityListener = object : VisibleObserver.Listener {

        override fun ignoreActivities(): List<String> {
            return mutableListOf<String>().apply {
                add(FlashActivity::class.java.name)
                add(VipActivity::class.java.name)
                add(DebugWebActivity::class.java.name)
                add(BridgeWebActivity::class.java.name)
                add(TestHelperActivity::class.java.name)
                add(ScanCameraBaseActivity::class.java.name)
                add(CropActivity::class.java.name)
                add(TransferActivity::class.java.name)
                add(FileTransferActivity::class.java.name)
            }
        }

        // A hot launch is reported only when every check passes: not charge mode, not VIP, not
        // opened from a dynamic shortcut and no active trial.
        override fun onVisible() {
            // 充电模式不发送 hotlaunch 上报
            if (!HomeDataCache.isChargeMode() && !ServiceLocator.getUserInfoService().isVip() && !IntentDispatcher.isFromDynamicShortcut(pendingIntent)) {
                // 试用期内不计入热启动
                if (!TrialManager.isTrialActive()) {
                    reportLaunch(launchType = "hotlaunch")
                }
            }
            // Cleared on every call, so the shortcut check applies only to the first visibility
            // after the intent arrived.
            pendingIntent = null
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EventBusHelper.register(this)
        VisibleObserver.getInstance().addListener(visibilityListener)
        val intent = mainView.optIntent()
        // Stored before dispatch so the next onVisible can see whether this launch came from a
        // shortcut.
        pendingIntent = intent
        // 优先处理 cmd/link，冷启动流程只执行一次
        if (!IntentDispatcher.dispatch(intent!!, mainView) && !launchHandled && !tryShowStartupPrompt()) {
            // Because the condition short-circuits, the startup prompt is tried only when dispatch
            // handled nothing and launchHandled is still false. The upgrade check runs only if no
            // prompt was shown either.
            UpgradeSdkHelper.getInstance().checkUpgrade()
        }
        // Set even when dispatch handled the intent. launchHandled lives in the companion, so a
        // later create in the same process skips the prompt and the upgrade check.
        launchHandled = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        VisibleObserver.getInstance().removeListener(visibilityListener)
        EventBusHelper.unregister(this)
        super.onDestroy(owner)
    }

    fun handleNewIntent(intent: Intent?) {
        // 更新 pendingIntent，用于 onVisible 时判断启动来源
        this.pendingIntent = intent
        // New intents get routing only; the result is ignored and no cold-launch logic runs.
        IntentDispatcher.dispatch(intent, mainView)
    }

    /**
     * onCreate 时处理启动提示（冷启动）
     *
     * @return true 表示已展示提示，不再检查升级；false 表示无提示，继续检查升级
     */
    fun tryShowStartupPrompt(): Boolean {
        // 充电模式不展示任何提示
        if (HomeDataCache.isChargeMode()) {
            return false
        }
        // 试用期内不弹任何提示
        if (TrialManager.isTrialActive()) {
            return false
        }
        // 优先展示 VIP 升级提示（今日未弹过才弹）
        if (tryShowUpgradeVip()) return true
        // 非 VIP 延迟上报冷启动
        if (!ServiceLocator.getUserInfoService().isVip()) {
            handler.postDelayed({
                reportColdLaunch()
            }, 500)
            // Returning true for a non-VIP user means the app upgrade check in onCreate is
            // skipped.
            return true
        }
        // Reached only by VIP users with no upgrade prompt, who fall through to the upgrade check.
        return false
    }

    /**
     * Returns true as soon as the page is scheduled. If MainActivity is not current after the
     * delay, nothing opens and no timestamp is stored. A later HomeConfigEvent can then try again
     * the same day.
     */
    fun tryShowUpgradeVip(): Boolean {
        // SplashLoader 请求完成后再判断 upgradeVip
        if (SplashLoader.isRequestDone()
            && ServiceLocator.getUserInfoService().isLogin()
            && isNotShownToday()
            && ServiceLocator.getUserInfoService().getUpgradeVip() != null
        ) {
            handler.postDelayed({
                openUpgradeVipWeb()
            }, 500)
            return true
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedCheckAppUpgradeEvent(event: CheckAppUpgradeEvent?) {
        if (event == null) return
        UpgradeSdkHelper.getInstance().checkUpgrade()
    }

    /**
     * Runs on every home config event, regardless of launchHandled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedHomeConfigEvent(event: HomeConfigEvent?) {
        if (event == null) return
        // 首页配置就绪时再检查一次 VIP 升级提示
        tryShowUpgradeVip()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedSignEvent(event: SignEvent?) {
        if (event == null) return
        // 刷新动态快捷方式
        DynamicShortcutManager.updateShortcuts()
        // VIP 时隐藏悬浮球
        if (ServiceLocator.getUserInfoService().isVip()) {
            // A sign event first refreshes the shortcuts. If the user is now VIP, it also hides
            // the floating view.
            mainView.hideFloatingView()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Stopping clears the stored intent, so it can't affect visibility after a later return.
        this.pendingIntent = null
    }

    private fun openUpgradeVipWeb() {
        if (VisibleObserver.getInstance().currentActivity() is MainActivity) {
            val requestParams = RequestParams()
            requestParams.put("pageFrom", "home")
            val url: String = VipLinks.getVipUrl()
            BridgeWebActivity.open(
                url,
                WebConfig.create().statusBarFontDark(false)
                    .extras(
                        "pageFrom",
                        "home",
                        "tabType",
                        "coldlaunch",
                        "upgradeVip",
                        ServiceLocator.getUserInfoService().getUpgradeVip()?.toString() ?: ""
                    )
            )

            // Written only when the page actually opens; isNotShownToday compares the current time
            // against this value.
            KeyValueStore.putLong("key_upgrade_vip_last_show_time", System.currentTimeMillis())
        }
    }

    companion object {

        /** 冷启动流程只执行一次 */
        private var launchHandled = false

        /**
         * 冷启动上报
         */
        fun reportColdLaunch() {
            reportLaunch(launchType = "coldlaunch", pageFrom = "home")
        }

        /** 今日是否尚未展示过 VIP 升级提示 */
        private fun isNotShownToday(): Boolean {
            // The default 0L stands for never shown and falls on another day, so the prompt is
            // allowed. If the value was stored at 09:00 today, isSameDay is true and the prompt
            // waits until tomorrow.
            return !DateUtils.isSameDay(
                System.currentTimeMillis(),
                KeyValueStore.getLong("key_upgrade_vip_last_show_time", 0L)
            )
        }
    }
}
