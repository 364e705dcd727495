package app.init

import android.app.Application
import android.content.Context

private val application: Application by lazy {
    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}

/** The application context of the running process. */
fun ctx(): Context = application
