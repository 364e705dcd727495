/*
 * Implements the main module's cross-module service, registered with ARouter, and mostly forwards
 * each call to an app helper such as ShareManager, Router, PermissionUtil, ScanPrefs or
 * UpgradeSdkHelper. The share entry points read image paths or web fields from RequestParams and
 * hand them to ShareManager. The AR measure screenshot runs in three steps: it creates a loading
 * dialog on the caller's thread, builds the scan result on a TaskExecutor background task, and
 * then dismisses the dialog and shares the result back on the UI thread. The two share analytics
 * hooks parse the same option JSON and send show or click events. The instance keeps no state of
 * its own.
 */
package com.smart.scan.route.service

import android.app.Application
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.main_service.IMainService
import com.lib.service.data.WebConfig
import com.lib.service.data.WlbEvent
import com.smart.scan.api.ApiEnv
import com.smart.scan.api.ScanConfig
import com.smart.scan.armeasure.ArMeasurePromptDialog
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.permission.PermissionUtil
import com.smart.scan.route.Router
import com.smart.scan.upgrade.UpgradeSdkHelper
import com.smart.scan.share.ShareManager
import com.smart.scan.share.ui.ShareHelper
import params.RequestParams
import toast.ToastHelper
import log.Logger
import executor.TaskExecutor
import jsonutil.JsonConverter
import util.UrlParamUtils
import service.ServiceLocator
import ui.loading.LoadingDialog
import app.scan.result.ScanDataManager
import scan.util.ScanPrefs
import app.home.HomeDataCache
import app.scan.constant.GroupNameResolver
import appcontext.AppContextHolder
import trial.TrialManager
import app.navigation.openH5
import app.navigation.openVipWithStats
import app.navigation.LaunchStats
import app.permission.listener.MultiPermissionListener
import deeplink.DeeplinkParser
import report.ReportChecker
import wxpay.WxPayEventSender

/**
 * Main Service 实现
 *
 * 提供主模块间的业务功能调用
 */
@Route(path = "/ar/service", name = "主服务")
class MainServiceImpl : IMainService {

    /**
     * Null options or a missing "path" array give an empty list. Any exception while reading the
     * array is logged and also gives an empty list, so ShareManager is only called with at least
     * one path and the user otherwise sees a toast.
     */
    override fun shareImageToWx(options: RequestParams?) {
        val imagePaths: List<String> = try {
            options?.getArray("path")?.items?.map { it.string } ?: emptyList()
        } catch (e: Exception) {
            Logger.e("MainServiceImpl", "shareImageToWx fail: $e")
            emptyList()
        }
        if (imagePaths.isEmpty()) {
            ToastHelper.show("请指定要分享的图片")
            return
        }
        ShareManager.shareImagesToWx(imagePaths)
    }

    /**
     * Each field falls back to an empty string when absent, so ShareManager always receives the
     * four values in a fixed order: url, title, desc, thumbnailPath.
     */
    override fun shareWebToWx(options: RequestParams?) {
        val webUrl = JsonConverter.getString(options, "url", "")
        val title = JsonConverter.getString(options, "title", "")
        val description = JsonConverter.getString(options, "desc", "")
        val thumbPath = JsonConverter.getString(options, "thumbnailPath", "")
        ShareManager.shareWebToWx(webUrl, title, description, thumbPath)
    }

    /**
     * Same path extraction and empty-list handling as shareImageToWx, but the paths go to
     * shareImagesToWxCircle.
     */
    override fun shareImageToWxCircle(options: RequestParams?) {
        val imagePaths: List<String> = try {
            options?.getArray("path")?.items?.map { it.string } ?: emptyList()
        } catch (e: Exception) {
            Logger.e("MainServiceImpl", "shareImageToWxCircle fail: $e")
            emptyList()
        }
        if (imagePaths.isEmpty()) {
            ToastHelper.show("请指定要分享的图片")
            return
        }
        ShareManager.shareImagesToWxCircle(imagePaths)
    }

    /**
     * Reads the same four fields with the same empty-string defaults as shareWebToWx, then routes
     * them to the circle variant.
     */
    override fun shareWebToWxCircle(options: RequestParams?) {
        val webUrl = JsonConverter.getString(options, "url", "")
        val title = JsonConverter.getString(options, "title", "")
        val description = JsonConverter.getString(options, "desc", "")
        val thumbPath = JsonConverter.getString(options, "thumbnailPath", "")
        ShareManager.shareWebToWxCircle(webUrl, title, description, thumbPath)
    }

    override fun checkReport() {
        ReportChecker.check()
    }

    /**
     * Delegates with a null extra map, so both overloads end in Router.deeplink.
     */
    override fun deeplink(path: String?) {
        deeplink(path, null)
    }

    override fun deeplink(path: String?, extra: Map<String, String>?) {
        Router.deeplink(path, extra)
    }

    override fun checkVipAndGo(
        key: String?,
        groupType: String?,
        groupName: String?,
        type: String?,
        callback: () -> Unit
    ) {
        Router.checkVipAndGo(key, groupType, groupName, type, callback)
    }

    override fun getCommonQueryParams(): Map<String, String> {
        return ScanConfig.getUrlBuilder().provideCommonQueryParams()
    }

    /**
     * The extra map is serialized to JSON as the WebConfig payload, and the page background is
     * forced to be non-transparent before opening.
     */
    override fun openH5Link(url: String?, extra: Map<String, String>?) {
        val webConfig = WebConfig(JsonConverter.toJson(extra))
        webConfig.isBgTransparent = false
        openH5(url, webConfig)
    }

    override fun openUserProtocol() {
        PermissionUtil.openUserAgreement()
    }

    override fun openPrivacy() {
        PermissionUtil.openUserSecret()
    }

    override fun openPrivacySummary() {
        PermissionUtil.openSummarySecret()
    }

    override fun openTeenagerProtocol() {
        PermissionUtil.openYouthPrivacy()
    }

    override fun isParentMode(): Boolean {
        return HomeDataCache.isParentMode()
    }

    override fun requestStoragePermission(activity: FragmentActivity?, next: (() -> Unit)?) {
        PermissionUtil.requestStoragePermission(activity, object : MultiPermissionListener() {
            override fun onRationale(reason: MutableList<String>?) {
                next?.invoke()
            }

            override fun onResult(grant: MutableList<String>?, denied: MutableList<String>?) {
                ToastHelper.show("使用该功能需要存储权限")
            }
        })
    }

    override fun showArMeasurePromptDialog(poem: Boolean) {
        ArMeasurePromptDialog.start(poem)
    }

    override fun responseEncrypt(): Boolean {
        return ScanPrefs.isResponseEncrypt()
    }

    override fun trialMode(): Boolean {
        return TrialManager.isTrialMode()
    }

    /**
     * Short-circuits: UrlParamUtils.isInner is checked only when DeeplinkParser does not recognize
     * the url.
     */
    override fun isInnerDeeplink(url: String?): Boolean {
        return DeeplinkParser.isDeeplink(url) || UrlParamUtils.isInner(url)
    }

    /**
     * Returns the URL builder itself typed as Any, so callers must cast it to use it.
     */
    override fun optRemoteConfig(): Any {
        return ScanConfig.getUrlBuilder()
    }

    override fun optEnv(): String? {
        return ApiEnv.getEnv()
    }

    override fun getApplication(): Application {
        return AppContextHolder.getApplication()
    }

    override fun sendWxPayEvent(data: RequestParams?) {
        WxPayEventSender.sendWxPayEvent(data)
    }

    override fun isFuncUsed(): Int {
        return ScanPrefs.getFuncUsed()
    }

    override fun getFirstLaunchTime(): Long {
        return LaunchStats.firstLaunchTime
    }

    /**
     * force=true calls upgrade() directly, and force=false calls check() instead.
     */
    override fun requestAppUpgrade(force: Boolean) {
        if (force) {
            UpgradeSdkHelper.getInstance().upgrade()
        } else {
            UpgradeSdkHelper.getInstance().check()
        }
    }

    /**
     * A missing "statisticsType" or "tabType" key is passed on as null.
     */
    override fun goVip(params: Map<String, String>) {
        openVipWithStats(params["statisticsType"], params["tabType"])
    }

    /**
     * When callback is null, the completion lambda handed to PermissionUtil does nothing.
     */
    override fun requestStorageCameraPermission(activity: FragmentActivity?, callback: (() -> Unit)?) {
        PermissionUtil.requestStorageAndCamera(activity) {
            if (callback != null) {
                callback()
            }
        }
    }

    /**
     * The dialog and the parsed options are prepared on the calling thread. Building the scan
     * result from the bitmap is handed to TaskExecutor, off the calling thread.
     */
    override fun onArMeasureScreenShot(activity: FragmentActivity, bmp: Bitmap?, opt: String?) {
        val dialog = LoadingDialog.create(activity)
        val params = JsonConverter.fromJson(opt, RequestParams::class.java)
        TaskExecutor.execute {
            shareMeasureScreenshot(bmp, params, dialog, activity)
        }
    }

    private fun shareMeasureScreenshot(
        bmp: Bitmap?,
        params: RequestParams?,
        dialog: LoadingDialog?,
        activity: FragmentActivity
    ) {
        val application = AppContextHolder.getContext()
        // Every field falls back to a MEASURE-based default. For example, opt "{}" gives groupType
        // and type "MEASURE", statisticsType "measure" (lowercased), tabType "", and groupName and
        // featureName from GroupNameResolver for "MEASURE".
        val groupType = JsonConverter.getString(params, "groupType", "MEASURE")
        val groupName = JsonConverter.getString(params, "groupName", GroupNameResolver.getGroupName("MEASURE"))
        val featureName = JsonConverter.getString(params, "featureName", GroupNameResolver.getFeatureName("MEASURE"))
        val type = JsonConverter.getString(params, "type", "MEASURE")
        val statisticsType = JsonConverter.getString(params, "statisticsType", "MEASURE".lowercase())
        val tabType = JsonConverter.getString(params, "tabType", "")

        // Runs on the background task. The feature metadata above is attached to the bean built
        // from the bitmap.
        val scanResult = ScanDataManager.createBeanFromBitmap(
            application,
            bmp,
            FeatureEntryData(
                type = type,
                groupType = groupType,
                groupName = groupName,
                featureName = featureName,
                statisticsType = statisticsType,
                tabType = tabType
            ),
            2
        )
        // Updates the new bean's state using the bean's own source, before the UI step shares it.
        ScanDataManager.updateState(scanResult, scanResult.source, 3)
        // Dismissing the dialog and starting the share touch the activity, so they are posted back
        // to the UI thread after the bean is ready.
        TaskExecutor.runOnUi { dismissAndShare(dialog, activity, scanResult) }
    }

    private fun dismissAndShare(dialog: LoadingDialog?, activity: FragmentActivity, scanResult: ScanResultBean) {
        // A null dialog is skipped, and sharing still proceeds.
        dialog?.dismiss()
        ShareHelper.shareScanResult(activity, scanResult)
    }

    /**
     * Sends a "show" event with category "share" and label "button". statisticsType and tabType
     * default to "" when the options lack them.
     */
    override fun onShareShown(opt: String?) {
        val params = JsonConverter.fromJson(opt, RequestParams::class.java)
        ServiceLocator.analytics().sendEvent(
            WlbEvent.Builder("show")
                .category("share")
                .label("button")
                .statisticsType(JsonConverter.getString(params, "statisticsType", ""))
                .tabType(JsonConverter.getString(params, "tabType", "")).build()
        )
    }

    /**
     * Identical to onShareShown except that the event action is "click".
     */
    override fun onShareClicked(opt: String?) {
        val params = JsonConverter.fromJson(opt, RequestParams::class.java)
        ServiceLocator.analytics().sendEvent(
            WlbEvent.Builder("click")
                .category("share")
                .label("button")
                .statisticsType(JsonConverter.getString(params, "statisticsType", ""))
                .tabType(JsonConverter.getString(params, "tabType", "")).build()
        )
    }
}
