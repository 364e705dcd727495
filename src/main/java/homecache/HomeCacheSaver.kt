package homecache

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import appcontext.AppContextHolder

/**
 * Opens the download of the AR plugins (Huawei AR Engine, Google ARCore) whose links come from the
 * home config: the link itself in the browser, or with fromMarket the plugin's page in the app store.
 */
object HomeCacheSaver {
    private const val HW_AR_ENGINE_PACKAGE = "com.huawei.arengine.service"
    private const val ARCORE_PACKAGE = "com.google.ar.core"

    fun openHwArDownload(link: String?, fromMarket: Boolean) {
        openDownload(if (fromMarket) marketLink(HW_AR_ENGINE_PACKAGE) else link)
    }

    fun openArCoreDownload(link: String?, fromMarket: Boolean) {
        openDownload(if (fromMarket) marketLink(ARCORE_PACKAGE) else link)
    }

    private fun marketLink(packageName: String) = "market://details?id=$packageName"

    private fun openDownload(link: String?) {
        if (link.isNullOrEmpty()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppContextHolder.getContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
