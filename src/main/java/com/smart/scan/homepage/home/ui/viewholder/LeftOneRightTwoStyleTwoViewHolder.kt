/*
 * Shows a three-slot feature block in which only background images are drawn. bind accepts
 * HomeData with exactly three feature entries and binds entry i to slot i. Each slot gets a click
 * listener that forwards the entry and the cached flag to the inherited handleItemClick. bindBg
 * decides whether the slot's background is set and from which source.
 */
package com.smart.scan.homepage.home.ui.viewholder

import android.view.View
import android.widget.ImageView
import com.smart.scan.R
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity
import app.home2.HomeData
import appcontext.AppContextHolder
import imageloader.ImageLoadUtils

class LeftOneRightTwoStyleTwoViewHolder(private val mItemView: View) : IViewHolder(mItemView) {

    /**
     * init fills both lists in tool_1, tool_2, tool_3 order, so index i in each list refers to the
     * same slot. Positions line up with the feature list only while all three slot views exist.
     */
    private val toolViews = mutableListOf<View>()
    private val bgImages = mutableListOf<ImageView>()

    init {
        itemView.findViewById<View>(R.id.tool_1)?.let {
            toolViews.add(it)
            bgImages.add(it.findViewById(R.id.iv_bg))
        }
        itemView.findViewById<View>(R.id.tool_2)?.let {
            toolViews.add(it)
            bgImages.add(it.findViewById(R.id.iv_bg))
        }
        itemView.findViewById<View>(R.id.tool_3)?.let {
            toolViews.add(it)
            bgImages.add(it.findViewById(R.id.iv_bg))
        }
    }

    /**
     * These are the per-slot fallback backgrounds used while loading and on failure. Positions
     * outside 0..2 yield 0.
     */
    private fun getBgRes(pos: Int) = when (pos) {
        0 -> R.drawable.icon_big_func_bg_3
        1 -> R.drawable.icon_second_big_func_bg_4
        2 -> R.drawable.icon_second_big_func_bg_5
        else -> 0
    }

    override fun bind(data: Any?) {
        if (data !is HomeData) return
        // Any other count leaves the views untouched, which keeps positions 0..2 valid for
        // toolViews and bgImages.
        if (data.features.size != 3) return

        data.features.forEachIndexed { index, entity ->
            bindItem(index, entity, data.cached)
        }
    }

    private fun bindItem(position: Int, item: FeaturesInfoEntity, cached: Boolean) {
        bindBg(position, item, cached)

        toolViews[position].setOnClickListener {
            handleItemClick(item, cached)
        }
    }

    /**
     * Slots whose entry has an icon, or has no bgImage, are left as they are. Cached entries use
     * bgImageResId. Others load the bgImage URL, with the slot's fallback as placeholder and error
     * image.
     */
    private fun bindBg(position: Int, item: FeaturesInfoEntity, cached: Boolean) {
        // Only entries without an icon but with a background image get a background
        if (item.icon.isNullOrEmpty() && !item.bgImage.isNullOrEmpty()) {
            if (cached) {
                bgImages[position].setImageResource(item.bgImageResId)
            } else {
                val errorRes = getBgRes(position)
                if (item.bgImage.isNullOrEmpty()) {
                    bgImages[position].setImageResource(errorRes)
                } else {
                    ImageLoadUtils.load(
                        AppContextHolder.context,
                        bgImages[position],
                        item.bgImage,
                        errorRes,
                        errorRes,
                        false
                    )
                }
            }
        }
    }
}
