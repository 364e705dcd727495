/*
 * Copies the route extras key_max, images and needResult from the activity's intent into its
 * matching fields, keeping each field's current value when an extra is absent.
 */
package com.smart.scan.ui.activity

import launcher.RouteLauncher
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `ImagePickActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = RouteLauncher.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ImagePickActivity
        // If the intent carries no extras bundle, both string fields keep their current values.
        substitute.maxKey = if (substitute.intent.extras == null) substitute.maxKey else substitute.intent.extras!!.getString("key_max",
            substitute.maxKey)
        substitute.images = if (substitute.intent.extras == null) substitute.images else substitute.intent.extras!!.getString("images", substitute.images)

        // Reads the intent directly. A missing extra keeps the current value, which is false
        // unless something set it earlier.
        substitute.needResult =
            substitute.intent.getBooleanExtra("needResult", substitute.needResult)

    }
}
