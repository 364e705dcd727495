package com.smart.scan.homepage

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity

/** The main tab screen as its lifecycle observer and intent processor see it. */
interface IMainView {
    fun optActivity(): FragmentActivity

    fun optIntent(): Intent?

    fun changeTab(tabType: String?)

    fun showFloatingView(iconUrl: String): View?

    fun hideFloatingView()
}
