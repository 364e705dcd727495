package config

import android.content.pm.ApplicationInfo
import appcontext.AppContextHolder

/** Debug switch: on in a debuggable build of the app. */
object FeatureGroup {
    @JvmField
    val DEBUG: Boolean = try {
        (AppContextHolder.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    } catch (e: RuntimeException) {
        false
    }

    val isDebugEnabled: Boolean
        get() = DEBUG
}
