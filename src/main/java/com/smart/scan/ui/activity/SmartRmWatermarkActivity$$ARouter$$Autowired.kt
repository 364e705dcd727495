/*
 * Runs when the router injects a SmartRmWatermarkActivity: it copies the "resultBean" parcelable
 * extra into scanResult and the "tabType" string extra into tabType.
 */
package com.smart.scan.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.smart.scan.dao.ScanResultBean
import routercore.RouterCore

/**
 * Fills the @Autowired fields of [SmartRmWatermarkActivity] from its intent extras.
 */
class `SmartRmWatermarkActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = RouterCore.getInstance().navigation(SerializationService::class.java)
        val substitute: SmartRmWatermarkActivity = target as SmartRmWatermarkActivity
        substitute.scanResult = substitute.intent.getParcelableExtra<ScanResultBean>("resultBean")
        // If the intent has no extras, or has no "tabType" key, the field keeps the value it
        // already had.
        substitute.tabType = substitute.intent.extras?.getString("tabType", substitute.tabType)
            ?: substitute.tabType
    }
}
