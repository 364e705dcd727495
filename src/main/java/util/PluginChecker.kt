package util

import arsupport.HwArSupportChecker

/** Whether the Huawei AR plug-in can serve this device at all (if not, downloading it does not help). */
object PluginChecker {

    @JvmStatic
    fun isPluginUnsupported(): Boolean = !HwArSupportChecker.isSupported()
}
