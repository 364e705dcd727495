package home.func

import android.content.Context
import com.lib.service.data.WlbEvent
import com.smart.scan.homepage.home.bean.AdEntity
import com.smart.scan.homepage.home.bean.BannersInfoEntity
import com.smart.scan.homepage.home.bean.VipEntryData
import service.ServiceLocator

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
}
