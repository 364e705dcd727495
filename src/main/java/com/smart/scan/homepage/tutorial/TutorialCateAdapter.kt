/*
 * Builds the tutorial tab's list as one flat item list: a leading row chosen by build type, then
 * one row per category. Watch builds get a VIP entry row for non-VIP users; other builds get a
 * banner row plus a placeholder row when cached banners exist. Each item's class, or its HomeData
 * code, picks the view type, which picks the layout and holder. Each category holder nests a
 * two-column grid of tutorials.
 */
package com.smart.scan.homepage.tutorial

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeDataCache
import app.home2.HomeData
import com.smart.scan.R
import com.smart.scan.databinding.LayoutBannerItemBinding
import com.smart.scan.databinding.LayoutNormalItemBinding
import com.smart.scan.databinding.LayoutTutorialCateItemBinding
import com.smart.scan.homepage.home.bean.HomeInfoEntity
import com.smart.scan.homepage.home.ui.viewholder.BannerViewHolder
import com.smart.scan.homepage.home.ui.viewholder.IViewHolder
import com.smart.scan.homepage.home.ui.viewholder.NormalViewHolder
import com.smart.scan.homepage.home.ui.viewholder.VipEntryViewHolder
import com.smart.scan.homepage.tutorial.data.CateData
import com.smart.scan.platform.MPlatform
import com.smart.scan.platform.ScanPlatform

class TutorialCateAdapter(
    private val act: FragmentActivity,
    private val dataList: List<CateData>?,
    private val homeInfo: HomeInfoEntity?
) :
    RecyclerView.Adapter<IViewHolder>() {
    /**
     * Mixed rows: HomeData for the banner or VIP entry, a bare Any placeholder, and CateData;
     * rebuildItems refills it from scratch.
     */
    private val items: ArrayList<Any> = ArrayList()
    var hasBanners = false

    /**
     * Index of the banner or VIP entry row, read by the fragment to report its exposure; starts at
     * -1.
     */
    private var bannerPosition: Int = -1

    init {
        rebuildItems(dataList)
    }

    /**
     * Rebuilds from the list given to the constructor, re-reading cached banners and the user's
     * VIP status, then redraws every row.
     */
    fun reload() {
        rebuildItems(dataList)
        notifyDataSetChanged()
    }

    private fun addBanners() {
        val banners = HomeDataCache.getBanners()
        hasBanners =
            if (banners == null || banners.isEmpty()) false else true
        if (hasBanners) {
            val bannerData = HomeData().apply {
                code = 2
                this.banners = banners
                // Marks the banner row as cached when the home info says it came from local data;
                // false when there is no home info.
                this.cached = homeInfo?.isUseLocal ?: false
            }
            items.add(bannerData)
            bannerPosition = items.size - 1

            // Placeholder row below the banner, rendered as a normal item
            val hr = Any()
            // With banners present, categories therefore start at index 2.
            items.add(hr)
        }
    }

    private fun addVipEntry(homeInfo: HomeInfoEntity?) {
        // VIP users get no entry row at all.
        if (ScanPlatform.helper.isVipUser()) {
            return
        }

        val vipEntry = homeInfo?.vipEntry
        if (vipEntry != null) {
            val vipEntryHome = HomeData()
            vipEntryHome.vipEntry = vipEntry
            // Code 13 routes this row to the VIP entry layout in onCreateViewHolder.
            vipEntryHome.code = 13
            items.add(vipEntryHome)
            bannerPosition = items.size - 1
        }
    }

    private fun rebuildItems(list: List<CateData>?) {
        // Clearing first keeps repeated rebuilds from duplicating rows.
        items.clear()
        bannerPosition = -1

        if (MPlatform.flags.isWatchBuild()) {
            addVipEntry(homeInfo)
        } else {
            addBanners()
        }
        // A null or empty list leaves only the leading rows.
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
    }

    fun getBannerPosition(): Int {
        return bannerPosition
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        holder.bind(items[position])
    }


    // 2 = banner, 7 = tutorial category, 13 = VIP entry, 1 = normal item
    fun getItemType(position: Int): Int {
        // Out-of-range positions fall back to the normal type instead of throwing. Example:
        // banners plus two categories give items [banner, placeholder, cate, cate] and types 2, 1,
        // 7, 7.
        if (items.isEmpty() || position < 0 || position >= items.size) return 1
        return when (items[position]) {
            is HomeData -> (items[position] as HomeData).code
            is CateData -> 7
            else -> {
                1
            }
        }
    }

    /**
     * Any type other than 2, 7 and 13, including the placeholder's 1, inflates the normal item
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        val holder = when (viewType) {
            2 -> {
                val v = DataBindingUtil.inflate<LayoutBannerItemBinding>(
                    LayoutInflater.from(act),
                    R.layout.layout__banner_item,
                    parent,
                    false
                ).root
                BannerViewHolder(
                    v
                )
            }

            7 -> {
                val binding = DataBindingUtil.inflate<LayoutTutorialCateItemBinding>(
                    LayoutInflater.from(act),
                    R.layout.layout_tutorial_cate_item,
                    parent,
                    false
                )
                ViewHolder(binding)
            }

            13 -> {
                 val view = LayoutInflater.from(act).inflate(R.layout.layout_vip_entry, parent, false)
                VipEntryViewHolder(view)
            }
            else -> {
                val v = DataBindingUtil.inflate<LayoutNormalItemBinding>(
                    LayoutInflater.from(act),
                    R.layout.layout_normal_item,
                    parent,
                    false
                ).root
                NormalViewHolder(
                    v
                )
            }
        }
        // Every holder gets the activity and the teach tab tag before it is bound.
        holder.setActivity(act)
        holder.setTabType("teach")
        return holder
    }

    /**
     * Unlike reload, rebuilds from the given list, such as freshly fetched categories.
     */
    fun updateData(list: List<CateData>?) {
        rebuildItems(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemType(position)
    }

    /**
     * Binds one category: its title and a two-column grid whose nested adapter is created anew on
     * each bind.
     */
    class ViewHolder(var binding: LayoutTutorialCateItemBinding) :
        IViewHolder(binding.root) {
        override fun bind(item: Any?) {
            if (item !is CateData) return

            val data = item
            val tutorials = data.tutorials
            if (tutorials.isNullOrEmpty()) return

            binding.header.title.text = data.title ?: ""
            binding.recyclerView.layoutManager = GridLayoutManager(activity, 2)
            binding.recyclerView.adapter = TutorialItemAdapter(activity, data.tutorials)
        }

    }
}
