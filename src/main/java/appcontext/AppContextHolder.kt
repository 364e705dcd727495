package appcontext

import android.app.Application
import android.content.Context

/**
 * Holds the Application, set first thing in Application.onCreate, for code that has no context of
 * its own. Every accessor returns that same Application.
 */
object AppContextHolder {
    private lateinit var application: Application

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    @JvmStatic
    fun getContext(): Context = application

    @JvmStatic
    fun getAppContext(): Application = application

    @JvmStatic
    fun getApplication(): Application = application

    @JvmStatic
    fun app(): Context = application

    @JvmStatic
    fun get(): Context = application

    @JvmStatic
    fun appContext(): Context = application

    @get:JvmName("context")
    val context: Context
        get() = application

    @get:JvmName("appContextValue")
    val appContext: Context
        get() = application
}
