package routelink

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.constant.ActivityRoute
import jsonutil.JsonConverter

/** Builds in-app route links and opens the routes that several modules share. */
object RouteHelper {

    /** The route path as the router takes it. */
    @JvmStatic
    fun path(path: String): String = path

    /** [route] with the feature's route parameters and [params] as its query. */
    @JvmStatic
    fun buildLink(route: String, data: FeatureEntryData?, params: Map<String, String>?): String {
        val builder = Uri.parse(route).buildUpon()
        data?.toOriginMap()?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        params?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }

    /** The health records page of the feature (and person) in [data]. */
    @JvmStatic
    fun openRecords(data: FeatureEntryData?) {
        ARouter.getInstance().build(ActivityRoute.PATH_HEALTH_RECORDS)
            .withString("featureData", data?.let { JsonConverter.toJson(it) })
            .navigation()
    }
}
