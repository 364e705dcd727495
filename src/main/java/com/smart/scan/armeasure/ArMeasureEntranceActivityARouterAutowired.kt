/*
 * Copies string extras from the activity's intent into the @Autowired fields of
 * ArMeasureEntranceActivity, using the same keys as the annotations. Each field passes its current
 * value as the getString default, and the elvis covers a null extras bundle. An absent key, a null
 * value or a missing bundle therefore leaves the field as it was. RouteLauncher.inject in onCreate
 * triggers it.
 */
package com.smart.scan.armeasure

import launcher.RouteLauncher

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `ArMeasureEntranceActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = RouteLauncher.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if target is not an ArMeasureEntranceActivity.
        target as ArMeasureEntranceActivity
        // For example, with no extras, extras?. yields null, the elvis returns the current "0",
        // and measureType stays "0".
        target.measureType = target.intent.extras?.getString(
            "measureType", target.measureType
        ) ?: target.measureType

        target.group = target.intent.extras?.getString(
            "key_group",
            target.group
        ) ?: target.group

        target.groupName = target.intent.extras?.getString(
            "key_group_name", target.groupName
        ) ?: target.groupName

        target.featureName = target.intent.extras?.getString(
            "key_feature_name", target.featureName
        ) ?: target.featureName

        target.type = target.intent.extras?.getString(
            "key_type", target.type
        ) ?: target.type

        target.statisticsType = target.intent.extras?.getString(
            "key_statistics_type", target.statisticsType
        ) ?: target.statisticsType

        target.tabType = target.intent.extras?.getString(
            "tabType", target.tabType
        ) ?: target.tabType
    }
}
