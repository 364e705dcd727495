package com.smart.scan.share

import android.view.View
import com.lib.main_service.IMainService
import jsonutil.JsonConverter
import util.ClickGuard

/**
 * A result page with a share button: [injectShareButton] records the button's showing and makes a tap record the
 * click and run [doShare]. Both events carry the page's statistics type and tab type.
 */
interface SharablePage {

    fun getStatisticsType(): String?

    fun getTabType(): String?

    fun doShare()

    fun injectShareButton(view: View?) {
        view ?: return
        IMainService.opt().onShareShown(shareEventParams())
        view.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            sendShareClickEvent()
            doShare()
        }
    }

    fun sendShareClickEvent() {
        IMainService.opt().onShareClicked(shareEventParams())
    }

    private fun shareEventParams(): String? =
        JsonConverter.toJson(mapOf("statisticsType" to getStatisticsType(), "tabType" to getTabType()))
}
