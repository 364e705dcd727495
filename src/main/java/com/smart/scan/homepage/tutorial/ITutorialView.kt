package com.smart.scan.homepage.tutorial

import com.smart.scan.homepage.tutorial.data.CateData

/**
 * What the tutorial presenter shows: the tutorial categories.
 */
interface ITutorialView {
    fun refreshList(list: List<CateData>?)
}
