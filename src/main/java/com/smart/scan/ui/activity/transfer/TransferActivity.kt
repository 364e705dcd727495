package com.smart.scan.ui.activity.transfer

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Target of the app's launcher shortcuts: hands the shortcut's extras (key_link,
 * key_from_dynamic_shortcut, key_dynamic_shortcut_id) to the main screen, which opens the link,
 * and closes.
 */
class TransferActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().build("/ar/activity/main").with(intent.extras).navigation(this)
        finish()
    }
}
