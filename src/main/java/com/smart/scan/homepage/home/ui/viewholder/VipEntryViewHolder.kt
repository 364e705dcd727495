/*
 * Binds the VIP promotion row of a home list and reports its show and click statistics. bind takes
 * a HomeData, keeps its vipEntry in vipEntryData, fills the text and two images with local
 * drawables as placeholder and error images, and attaches a click listener. reportShow reads the
 * kept vipEntryData, so it sends nothing until bind has stored a non-null entry. Clicks pass
 * through ClickGuard before a click event is tracked.
 */
package com.smart.scan.homepage.home.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import appcontext.AppContextHolder
import util.ClickGuard
import com.lib.service.data.WlbEvent
import com.lib.service.services.IStatisticsService
import com.smart.scan.R
import com.smart.scan.homepage.home.bean.AdEntity
import com.smart.scan.homepage.home.bean.Feature
import com.smart.scan.homepage.home.bean.VipEntryData
import app.home2.HomeData
import imageloader.ImageLoadUtils
import service.ServiceLocator
import home.func.StatisticsUtil

class VipEntryViewHolder(mItemView: View) : IViewHolder(mItemView) {

    val rootView: View = mItemView
    val iconView: ImageView = mItemView.findViewById(R.id.iv_icon)
    val textView: TextView = mItemView.findViewById(R.id.tv_text)
    val buttonView: ImageView = mItemView.findViewById(R.id.iv_button)

    var vipEntryData: VipEntryData? = null

    override fun bind(o: Any?) {
        if (o !is HomeData) {
            return
        }
        val vipEntry = o.vipEntry
        // Stored before the null check, so binding a HomeData without an entry clears the value
        // reportShow relies on, and later show reports are skipped.
        vipEntryData = vipEntry
        if (vipEntry == null) {
            return
        }
        // Fixed fallback text, used when the entry carries no text of its own.
        textView.text = vipEntry.text ?: "终身会员限时直降300元"
        ImageLoadUtils.loadImage(
            AppContextHolder.getContext(),
            iconView,
            vipEntry.image,
            R.drawable.ic_vip_entry_icon,
            R.drawable.ic_vip_entry_icon,
            false
        )
        ImageLoadUtils.loadImage(
            AppContextHolder.getContext(),
            buttonView,
            vipEntry.button,
            R.drawable.ic_vip_entry_button,
            R.drawable.ic_vip_entry_button,
            false
        )
        // Each bind sets a new listener that captures this bind's entry, so a recycled holder
        // reports the entry it was last bound to.
        rootView.setOnClickListener { onBannerClick(vipEntry, this, it) }
    }

    fun reportShow() {
        if (vipEntryData == null) {
            return
        }
        val statisticsService: IStatisticsService = ServiceLocator.getStatisticsService()
        statisticsService.sendEvent(
            WlbEvent.Builder("show")
                .setPosition("banner")
                .setTabType(tabType)
                .setEvent((vipEntryData as? Feature)?.getStatisticsType())
                .setLink((vipEntryData as? AdEntity)?.link).build()
        )
    }

    companion object {
        private fun onBannerClick(vipEntryData: VipEntryData, holder: VipEntryViewHolder, view: View) {
            if (ClickGuard.isFastClick()) {
                return
            }
            // Copies the holder's tab type into the entry before tracking, so the tracked data
            // carries the tab it was clicked on.
            vipEntryData.tabType = holder.tabType
            StatisticsUtil.trackEvent(
                vipEntryData,
                holder.itemView.context,
                WlbEvent.Builder("click")
                    .setPosition("banner")
                    .setTabType(holder.tabType)
                    .setEvent(vipEntryData.clickEvent)
                    .setLink(vipEntryData.link).build()
            )
        }
    }
}
