/*
 * Shows a VIP entry banner from HomeData.vipEntry and reports clicks and impressions. bind stores
 * the entry in vipData, loads its image with ic_tool_f_top_vip as placeholder and error image, and
 * wires the item click to onBannerClick. trackShow reads the stored vipData, so it sends nothing
 * until a bind supplies a VIP entry.
 */
package com.smart.scan.homepage.home.ui.viewholder

import android.view.View
import android.widget.ImageView
import com.lib.service.data.WlbEvent
import com.smart.scan.R
import com.smart.scan.homepage.home.bean.VipEntryData
import home.func.ToolNavigator
import service.ServiceLocator
import util.ClickGuard
import app.home2.HomeData
import appcontext.AppContextHolder
import imageloader.ImageLoadUtils

class VipEntryOneImgViewHolder(private val mItemView: View) : IViewHolder(mItemView) {

    private var vipData: VipEntryData? = null
    private val iconView: ImageView = mItemView.findViewById(R.id.iv_icon)

    override fun bind(data: Any?) {
        if (data !is HomeData) return

        vipData = data.vipEntry
        vipData?.let {
            ImageLoadUtils.load(
                AppContextHolder.context,
                iconView,
                it.image ,
                R.drawable.ic_tool_f_top_vip,
                R.drawable.ic_tool_f_top_vip,
                false
            )

            mItemView.setOnClickListener { view ->
                onBannerClick(it, view)
            }
        }
    }

    /**
     * Returns early on a fast repeat tap as judged by ClickGuard, then stamps the entry with this
     * holder's tabType. It then navigates with a "click" event carrying the banner position, the
     * tab type, the entry's click event and its link.
     */
    private fun onBannerClick(item: VipEntryData, view: View) {
        if (ClickGuard.isFastClick()) return

        item.tabType = tabType
        ToolNavigator.navigate(
            item, activity, WlbEvent.Builder("click")
                .setPosition("banner")
                .setTabType(tabType)
                .setEvent(item.getClickEvent())
                .setLink(item.link)
                .build()
        )
    }

    fun trackShow() {
        if (vipData == null) return
        ServiceLocator.statisticsService.sendEvent(
            WlbEvent.Builder("show")
                .setPosition("banner")
                .setTabType(tabType)
                .setEvent(vipData?.statisticsType)
                .setLink(vipData?.link)
                .build()
        )
    }

}
