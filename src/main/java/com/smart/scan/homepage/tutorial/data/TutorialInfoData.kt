package com.smart.scan.homepage.tutorial.data

import com.lib.base.annotation.NotProguard

/**
 * The tutorial config: categories of tutorial videos.
 */
@NotProguard
class TutorialInfoData {
    var cates: List<CateData>? = null
}

/**
 * One category: its title and its tutorials.
 */
@NotProguard
class CateData {
    var title: String? = null
    var tutorials: List<TutorialData>? = null
}

/**
 * One tutorial: the title shown, the video URL and its statistics type.
 */
@NotProguard
class TutorialData {
    var title: String? = null
    var video: String? = null
    var statisticsType: String? = null
}
