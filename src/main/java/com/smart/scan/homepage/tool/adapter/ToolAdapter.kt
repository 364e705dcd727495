/*
 * Builds the item list of the tools page: an optional VIP entry row first, then one row per
 * non-empty feature group, with placeholder rows between groups. onDataUpdated only appends to
 * items and does not clear it. createHeaderViewHolder inflates the grid layout that
 * ToolCateViewHolder binds.
 */
package com.smart.scan.homepage.tool.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.smart.scan.R
import com.smart.scan.homepage.home.bean.HomeInfoEntity
import com.smart.scan.homepage.home.ui.viewholder.IViewHolder
import com.smart.scan.homepage.tool.bean.ToolInfoEntity
import com.smart.scan.platform.ScanPlatform
import homedata.FeatureGroups
import app.home2.HomeData
import app.home2.HomePlaceholder

class ToolAdapter(mAct: FragmentActivity) : CommonToolAdapter(mAct) {

    val activity: FragmentActivity = mAct

    override fun createHeaderViewHolder(parent: ViewGroup): IViewHolder {
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.item_tool_category_items, parent, false)
        return ToolCateViewHolder(view)
    }

    override fun onDataUpdated(mHome: HomeInfoEntity?, mTool: ToolInfoEntity?) {
        addVipEntry(mHome)
        val toolList = FeatureGroups.groupFeatures(mTool?.features)
        if (toolList != null) {
            for (list in toolList) {
                if (list.features!=null && list.features!!.isNotEmpty()) {
                    val homeData = HomeData()
                    homeData.code = 0
                    homeData.features = list.features
                    // cached is false when mTool is null; when true, ToolCateViewHolder shows
                    // bundled icons instead of loading remote ones.
                    homeData.cached = mTool?.isUseLocal==true
                    items.add(homeData)
                    items.add(HomePlaceholder())
                }
            }
        }
        // No placeholder after the last group
        if (items.isNotEmpty()) {
            // Example: groups A and B give [A, placeholder, B, placeholder], and the trailing
            // placeholder is dropped.
            if (items[items.size - 1] is HomePlaceholder) {
                items.remove(items[items.size - 1])
            }
        }
    }

    fun addVipEntry(mHome: HomeInfoEntity?) {
        // VIP users get no entry row, and neither does home data without a vipEntry.
        if (ScanPlatform.helper.isVipUser()) {
            return
        }
        mHome?.vipEntry ?: return
        val homeData = HomeData()
        homeData.vipEntry = mHome.vipEntry
        homeData.code = 18
        items.add(homeData)
        // Records the VIP row's index, which is the last item, just added.
        bannerPosition = items.size - 1
    }

}
