package com.smart.scan.homepage

import android.content.Intent
import android.util.Log
import com.lib.service.data.WlbEvent
import com.smart.scan.route.Router
import app.navigation.openH5
import scheme.SchemeMatcher
import service.ServiceLocator
import util.UrlParamUtils

/**
 * 首页 Intent 处理器
 *
 * 职责：
 * - 解析 Intent 中的 cmd / link 参数
 * - cmd: changeTab（切换 tab）
 * - link: 按协议路由（外链/主站/深链）
 * - 来自动态快捷方式时上报点击
 */
class HomeIntentProcessor {

    /**
     * Intent 分发器
     *
     * 负责解析 Intent 并委托给对应处理逻辑
     */
    companion object IntentDispatcher {

        const val TAG = "HomeIntentProcessor"

        const val LINK_EXTRA_KEY = "key_link"

        /**
         * 判断来源是否为 Launcher 长按桌面快捷方式
         *
         * @return true 表示来源是 Launcher 动态快捷方式
         */
        fun isFromDynamicShortcut(intent: Intent?): Boolean {
            return intent?.getBooleanExtra("key_from_dynamic_shortcut", false) == true
        }

        /**
         * 分发 Intent
         *
         * @param intent 启动/新打开的 Intent
         * @param mainView 主页面接口
         * @return true 表示已处理，跳过后续逻辑；false 表示无处理，继续正常流程
         */
        fun dispatch(intent: Intent?, mainView: IMainView): Boolean {
            val fromDynamicShortcut = isFromDynamicShortcut(intent)
            if (fromDynamicShortcut) {
                val shortcutId = intent?.getStringExtra("key_dynamic_shortcut_id")
                ServiceLocator.getDataReport().sendEvent(
                    WlbEvent.Builder("click")
                        .shortcutId(shortcutId)
                        .source("desk")
                        .build()
                )
            }
            // 优先处理 cmd（应用内跳转）
            val cmd = intent?.getStringExtra("key_cmd")
            if (!cmd.isNullOrEmpty()) {
                mainView.changeTab(cmd)
                return true
            }
            // 再处理 link（外链/深链）
            val link = intent?.getStringExtra(LINK_EXTRA_KEY)
            Log.d(TAG, "handle: fromDynamicShortcut = $fromDynamicShortcut, link = $link")
            if (link.isNullOrEmpty()) return false
            when {
                // 主站路由：/ar/activity/main?key_cmd=xxx&...
                link.contains("/ar/activity/main", ignoreCase = true) -> {
                    mainView.changeTab(UrlParamUtils.getParam(link, "key_cmd"))
                }
                // 外链：http / https
                link.startsWith("http", ignoreCase = true) -> {
                    openH5(link)
                }
                // APP 内协议
                SchemeMatcher.isAppScheme(link) -> {
                    Router.open(link)
                }
                else -> return false
            }
            return true
        }
    }
}
