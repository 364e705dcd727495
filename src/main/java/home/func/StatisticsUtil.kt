package home.func

import android.app.Activity
import android.content.Context
import com.lib.service.data.WlbEvent
import com.smart.scan.homepage.home.bean.AdEntity
import com.smart.scan.homepage.home.bean.BannersInfoEntity
import com.smart.scan.homepage.home.bean.VipEntryData
import com.smart.scan.route.Router
import service.ServiceLocator
import tab.AppPlatform

/**
 * Click reporting of entries that open a link: sends the event, then opens the entry.
 */
object StatisticsUtil {

    @JvmStatic
    fun trackEvent(entity: AdEntity?, context: Context?, event: WlbEvent) {
        when (entity) {
            is BannersInfoEntity -> ToolNavigator.open(entity.link, entity.statisticsType, entity.tabType)
            is VipEntryData -> ToolNavigator.open(entity.link, entity.statisticsType, entity.tabType)
        }
        ServiceLocator.getInstance().sendEvent(event)
    }

    /** The bottom bar's "feature" tab (扫描) has no page: it opens the camera for a file scan. */
    @JvmStatic
    fun onFeatureClick(tab: AppPlatform, activity: Activity, tabType: String) {
        Router.navigate("/ar/activity/camera", mapOf("key_type" to "FILE", "key_group" to "FILE",
            "key_feature_name" to tab.title, "tabType" to tabType))
    }
}
