package home.func

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.lib.service.data.WlbEvent
import com.smart.scan.R
import com.smart.scan.homepage.home.bean.BannersInfoEntity
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity
import com.smart.scan.homepage.home.bean.VipEntryData
import com.smart.scan.route.Router
import service.ServiceLocator
import toast.ToastHelper

/**
 * Opens what a tapped feature, banner or VIP entry points at: sends its click event, then follows
 * its link (a route or a web page) with its statistics type and tab type. A feature the config marks
 * unavailable only says it is coming.
 */
object ToolNavigator {

    @JvmStatic
    fun openFeature(feature: FeaturesInfoEntity, activity: FragmentActivity?, event: WlbEvent, statisticsType: String?) =
        navigate(feature, activity, event, statisticsType)

    @JvmStatic
    fun navigate(feature: FeaturesInfoEntity, activity: Activity?, event: WlbEvent, statisticsType: String?) {
        ServiceLocator.getInstance().sendEvent(event)
        if (!feature.isAvailable) {
            ToastHelper.show(R.string.home_feature_upcoming)
            return
        }
        open(feature.link, statisticsType, feature.tabType)
    }

    @JvmStatic
    fun navigate(entry: VipEntryData, activity: FragmentActivity?, event: WlbEvent) {
        ServiceLocator.getInstance().sendEvent(event)
        open(entry.link, entry.statisticsType, entry.tabType)
    }

    @JvmStatic
    fun openBanner(banner: BannersInfoEntity, activity: FragmentActivity?, event: WlbEvent) {
        ServiceLocator.getInstance().sendEvent(event)
        open(banner.link, banner.statisticsType, banner.tabType)
    }

    fun open(link: String?, statisticsType: String?, tabType: String?) {
        Router.open(link, mapOf("key_statistics_type" to statisticsType, "tabType" to tabType))
    }
}
