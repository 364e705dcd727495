/*
 * Copies the routed "signs" result (a Serializable ResultContentData) from the intent into
 * HealthResultActivity's field; ARouter finds it by name for the result pages built on that class.
 */
package com.lib.health.ui.activity

import com.alibaba.android.arouter.facade.template.ISyringe
import com.lib.bizcommon.func.ResultContentData

class `HealthResultActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as HealthResultActivity<*>
        substitute.resultContent = substitute.intent.getSerializableExtra("signs") as? ResultContentData
    }
}
