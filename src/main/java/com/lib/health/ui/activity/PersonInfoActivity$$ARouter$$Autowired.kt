/*
 * Copies the routed personData extra from the intent into the target activity's field.
 */
package com.lib.health.ui.activity

import router.Router
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

// Injects the routed person data into PersonInfoActivity.
class `PersonInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PersonInfoActivity
        // The target must be a PersonInfoActivity, or the cast throws.
        substitute.personData = substitute.intent.getParcelableExtra("personData")
    }
}
