package app.init

import android.content.Context
import appcontext.AppContextHolder

/** The application context of the running process. */
fun ctx(): Context = AppContextHolder.getContext()
