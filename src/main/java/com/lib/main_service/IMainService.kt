/*
 * Declares the app-wide service contract that modules reach through ServiceLocator under
 * "/ar/service". It mixes abstract members, for permissions, deeplinks, configuration and protocol
 * pages, with hook methods whose default bodies are empty and so do nothing until an
 * implementation overrides them. The VIP-check helpers all funnel into the five-argument
 * checkVipAndGo.
 */
package com.lib.main_service

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.lib.service.services.IBaseService
import params.RequestParams
import service.ServiceLocator

interface IMainService : IBaseService {

    companion object {
        @JvmStatic
        fun opt(): IMainService {
            return ServiceLocator.find("/ar/service") as IMainService
        }

        /**
         * get() and instance() only call opt(), so each call repeats the locator lookup and the
         * cast.
         */
        @JvmStatic
        fun get(): IMainService = opt()

        @JvmStatic
        fun instance(): IMainService = opt()
    }

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun init(application: Application) {
        super.init(application)
    }

    /**
     * The default body never invokes callback, so an implementation must override this for callers
     * to continue.
     */
    fun requestStoragePermission(activity: FragmentActivity?, callback: (() -> Unit)?) {

    }

    fun requestStorageCameraPermission(activity: FragmentActivity?, callback: (() -> Unit)?)

    fun deeplink(deeplink: String?, params: Map<String, String>? = null)

    fun requestAppUpgrade(tip: Boolean = false)

    fun openPrivacySummary()

    fun optEnv(): String?

    fun optRemoteConfig(): Any

    fun openUserProtocol()

    fun openPrivacy()

    fun responseEncrypt(): Boolean

    fun getFirstLaunchTime(): Long

    fun getCommonQueryParams(): Map<String, String>

    fun openTeenagerProtocol()

    /**
     * A Kotlin call with one argument resolves to this overload rather than the two-parameter one,
     * because overload resolution prefers the candidate that needs no default values.
     */
    fun deeplink(deeplink: String?)

    fun trialMode(): Boolean

    /**
     * The default body here is empty, so callback is not run unless an implementation overrides
     * this form.
     */
    fun checkVipAndGo(link: String?, params: String?, url: String? = null, title: String? = null, callback: () -> Unit) {

    }

    /** The VIP check for a feature in the form the health pages call it: [onSuccess] runs once the user may use it. */
    fun checkVipAndGo(link: String?, params: String?, tabType: String?, onSuccess: () -> Unit) {
        // Passes null as url and tabType as title, so the tab type reaches the five-argument form
        // in its title slot.
        checkVipAndGo(link, params, null, tabType, onSuccess)
    }

    /** The VIP check before a feature page starts its work: [callback] runs once the user may use it. */
    fun checkFeatureAccess(ActivityPath: String?, ActivityPath2: String?, featureName: String?, callback: () -> Unit) {
        // The first path becomes link, the second becomes params, and featureName is passed as
        // title, with url left null.
        checkVipAndGo(ActivityPath, ActivityPath2, null, featureName, callback)
    }

    fun getApplication(): Application

    fun checkReport()

    fun isInnerDeeplink(link: String?): Boolean

    fun onShareShown(deeplink: String?) {

    }

    fun onShareClicked(deeplink: String?) {

    }

    fun sendWxPayEvent(request: RequestParams?) {

    }

    /**
     * Returns false unless an implementation overrides it.
     */
    fun isParentMode() = false

    fun onArMeasureScreenShot(
        activity: FragmentActivity,
        bitmap: Bitmap?,
        message: String?
    ) {

    }

    fun showArMeasurePromptDialog(showMaxDimension: Boolean) {

    }

    fun openH5Link(url: String?, params: Map<String, String>?) {

    }

    fun shareImageToWx(requestParams: RequestParams?) {

    }

    fun shareImageToWxCircle(requestParams: RequestParams?) {

    }

    fun shareWebToWx(requestParams: RequestParams?) {

    }

    fun shareWebToWxCircle(requestParams: RequestParams?)

    fun isFuncUsed(): Int

    fun goVip(params: Map<String, String>) {

    }
}
