package com.smart.scan.count

import android.app.Activity
import android.app.AlertDialog
import utils.KeyValueStore

/** Tells, once, how the count marks are edited. */
object CountGuide {
    private const val KEY_SHOWN = "key_count_guide_shown"

    @JvmStatic
    fun show(activity: Activity) {
        if (activity.isFinishing || KeyValueStore.getBoolean(KEY_SHOWN, false)) return
        KeyValueStore.putBoolean(KEY_SHOWN, true)
        AlertDialog.Builder(activity)
            .setMessage("点击图片空白处添加标记，点击标记可删除")
            .setPositiveButton("知道了", null)
            .show()
    }
}
