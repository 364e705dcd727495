package com.smart.scan.processor

import androidx.fragment.app.FragmentActivity
import com.smart.scan.dao.ScanResultBean

/**
 * Opens a saved type-3 record's result again: the record's path names its scan type, so it goes
 * back through [ScanProcessor.dispatch] as a new scan would (as FileResultActivity re-runs one).
 */
object ResultRouter {
    @JvmStatic
    fun route(activity: FragmentActivity, bean: ScanResultBean, tabType: String?) {
        val params = HashMap<String, String>()
        if (!tabType.isNullOrEmpty()) {
            params["tabType"] = tabType
        }
        ScanProcessor().dispatch(activity, bean.path, bean, params)
    }
}
