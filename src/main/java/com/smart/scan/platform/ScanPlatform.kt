/*
 * Derives UI and access choices from the MPlatform flags: the bottom tabs, the camera route, the
 * onboarding pages, paper-tool matching and VIP access. Most methods test isHomeworkEdition before
 * isScanEdition, so a build matching both takes the homework path. Only the VIP checks read
 * runtime state, from HomeDataCache and the user service.
 */
package com.smart.scan.platform

import android.text.TextUtils
import app.home.HomeDataCache
import appcontext.AppContextHolder
import app.splash.ModelItem
import com.smart.scan.R
import service.ServiceLocator
import util.StringUtils

class ScanPlatform {

    companion object {
        /** Kotlin callers reach these checks as ScanPlatform.helper.x(). */
        val helper get() = this


        /**
         * 非 Base 版本且已配置微信 app id
         */
        @JvmStatic
        fun isWxAppIdMissing(): Boolean {
            // Base builds return false without reading resources.
            return if (MPlatform.isBaseBuild()) {
                false
            } else {
                // Otherwise the result is true only when the wx_app_id string is non-blank.
                AppContextHolder.getContext().getString(R.string.wx_app_id)?.let { !StringUtils.isBlank(it) } ?: false
            }
        }

        /**
         * 底部一级目录
         */
        @JvmStatic
        fun getBottomTabs(): List<String> {
            // With the current flags, homework is false and scan is true, so this returns the five
            // tabs that include tool.
            return if (MPlatform.isHomeworkEdition()) {
                arrayListOf("home", "document", "feature", "wrongnotes", "mine")
            } else if (MPlatform.isScanEdition()) {
                arrayListOf("home", "document", "feature","tool", "mine")
            } else {
                arrayListOf("home", "document","tool", "mine")
            }
        }

        /**
         * 相机页路由
         */
        @JvmStatic
        fun getCameraRoute(): String {
            // With the current flags, the file-camera route is returned, and its braces are left
            // as written.
            return if (MPlatform.isHomeworkEdition()) {
                "app://{scan_2345}/aitutor/activity/questioncamera?key_type=QUESTION_ANSWER&key_feature_name=拍题答疑&key_group=QUESTION_ANSWER"
            } else if (MPlatform.isScanEdition()) {
                "app://{scan_2345}/ar/activity/camera?key_type=FILE&key_feature_name=文件扫描&key_model=&key_group=FILE"
            } else {
                ""
            }
        }

        /**
         * 启动引导页
         */
        @JvmStatic
        fun getGuidanceItems(): List<ModelItem> {
            // Homework builds skip onboarding; every other build gets the four pages in this
            // order.
            return if (MPlatform.isHomeworkEdition()) {
                emptyList()
            } else {
                arrayListOf(
                    ModelItem("文件扫描", "纸质稿秒变扫描件", R.drawable.guidance_image_1),
                    ModelItem("拍照识物", "一键识别多种物品", R.drawable.guidance_image_2),
                    ModelItem("拍照测距", "快速识别物体长度", R.drawable.guidance_image_3),
                    ModelItem("扫描计数", "快速统计物体的数量", R.drawable.guidance_image_4),
                )
            }
        }

        /**
         * 能否使用主功能
         */
        @JvmStatic
        fun canUseVipFeatures(): Boolean {
            // Charge mode grants access whatever the edition or VIP status.
            return if (HomeDataCache.isChargeMode()) {
                true
            } else {
                // Both a homework build and a VIP user are needed here. Because isHomeworkEdition
                // is false and the && short-circuits, the user service is never queried and the
                // result is false.
                return MPlatform.isHomeworkEdition() && ServiceLocator.getUserService().isVip()
            }
        }

        /**
         * 智能扫描是否命中编辑页工具
         */
        @JvmStatic
        fun isPaperEditTool(featName: String?): Boolean {
            // TextUtils.equals is null-safe, so a null featName gives false, and only exact
            // matches of the three names count.
            return if (MPlatform.isHomeworkEdition()) {
                TextUtils.equals(featName, "试卷擦除") || TextUtils.equals(featName, "试卷还原") || TextUtils.equals(featName, "试卷识别")
            } else {
                false
            }
        }

        /**
         * 是否是 vip 用户
         */
        @JvmStatic
        fun isVipUser(): Boolean {
            return ServiceLocator.getUserService().isVip()
        }

        /**
         * 是否生活作业模式
         */
        @JvmStatic
        fun isHomeworkMode(): Boolean = MPlatform.isHomeworkEdition()

        /**
         * 当前是否禁用一些功能
         */
        @JvmStatic
        fun isDisabledFeature(): Boolean {
            MPlatform.isHomeworkEdition()
            return false
        }

        @JvmStatic
        fun isGeneralEdition(): Boolean {
            return MPlatform.isAnyEdition()
        }
    }
}
