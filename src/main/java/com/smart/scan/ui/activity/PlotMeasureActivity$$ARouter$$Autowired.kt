/*
 * Copies the route extras of PlotMeasureActivity (key_type, key_group, key_group_name,
 * key_feature_name, key_statistics_type, tabType) into its @Autowired fields, keeping a field's
 * value when its extra is absent (written as arouter-compiler's AutowiredProcessor would).
 */
package com.smart.scan.ui.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `PlotMeasureActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any?) {
        val substitute = target as PlotMeasureActivity
        val extras = substitute.intent.extras ?: return
        substitute.type = extras.getString("key_type", substitute.type)
        substitute.group = extras.getString("key_group", substitute.group)
        substitute.groupName = extras.getString("key_group_name", substitute.groupName)
        substitute.featureName = extras.getString("key_feature_name", substitute.featureName)
        substitute.statisticsType = extras.getString("key_statistics_type", substitute.statisticsType)
        substitute.tabType = extras.getString("tabType", substitute.tabType)
    }
}
