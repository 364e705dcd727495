/*
 * Copies intent extras into AltitudeActivity's Autowired fields when its onCreate calls ARouter
 * inject. Each field keeps its current value when the intent has no extras bundle or lacks the
 * key, because that value is passed as the getString default.
 */
package com.smart.scan.altitude

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AltitudeActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(o: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = o as AltitudeActivity

        // Key names match the Autowired annotations; tabType uses its key without the key_ prefix.
        substitute.group = if (null == substitute.intent.extras) substitute.group else substitute.intent.extras!!.getString("key_group", substitute.group)
        substitute.groupName = if (null == substitute.intent.extras) substitute.groupName else substitute.intent.extras!!.getString("key_group_name", substitute.groupName)
        substitute.featureName = if (null == substitute.intent.extras) substitute.featureName else substitute.intent.extras!!.getString("key_feature_name", substitute.featureName)
        substitute.type = if (null == substitute.intent.extras) substitute.type else substitute.intent.extras!!.getString("key_type", substitute.type)
        substitute.statisticsType = if (null == substitute.intent.extras) substitute.statisticsType else substitute.intent.extras!!.getString("key_statistics_type", substitute.statisticsType)
        substitute.tabType = if (null == substitute.intent.extras) substitute.tabType else substitute.intent.extras!!.getString("tabType", substitute.tabType)
    }
}
