package navigation

import com.lib.service.data.WlbEvent
import service.ServiceLocator

/** Reports a start of the app ("coldlaunch" or "hotlaunch") to the statistics service, with the page it came to. */
fun reportLaunch(launchType: String, pageFrom: String? = null) {
    ServiceLocator.getStatisticsService().sendEvent(
        WlbEvent.Builder("launch").setType(launchType).setPage(pageFrom).build()
    )
}
