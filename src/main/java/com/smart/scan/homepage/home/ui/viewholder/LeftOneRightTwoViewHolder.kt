/*
 * Fills a three-slot feature block where each slot shows either full content or only a background
 * image. bind accepts HomeData with exactly three entries and hands entry i to bindItem for slot
 * i. bindItem picks bindBgOnly for entries that have a bgImage but no icon and bindContent for the
 * rest, then wires the slot's click to the inherited handleItemClick. Both paths use the same
 * cached rule: bundled resource ids when cached, and remote URLs with per-slot fallbacks
 * otherwise.
 */
package com.smart.scan.homepage.home.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.smart.scan.R
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity
import app.home2.HomeData
import appcontext.AppContextHolder
import imageloader.ImageLoadUtils

class LeftOneRightTwoViewHolder(private val mItemView: View) : IViewHolder(mItemView) {

    /**
     * These are five parallel lists indexed by slot, filled by init in tool_1, tool_2, tool_3
     * order. Index i in every list belongs to the same slot view.
     */
    private val toolViews = mutableListOf<View>()
    private val bgImages = mutableListOf<ImageView>()
    private val iconImages = mutableListOf<ImageView>()
    private val titleViews = mutableListOf<TextView>()
    private val descViews = mutableListOf<TextView>()

    init {
        itemView.findViewById<View>(R.id.tool_1)?.let {
            toolViews.add(it)
            bgImages.add(it.findViewById(R.id.iv_bg))
            iconImages.add(it.findViewById(R.id.iv_icon))
            titleViews.add(it.findViewById(R.id.tv_title))
            descViews.add(it.findViewById(R.id.tv_desc))
        }
        itemView.findViewById<View>(R.id.tool_2)?.let {
            toolViews.add(it)
            bgImages.add(it.findViewById(R.id.iv_bg))
            iconImages.add(it.findViewById(R.id.iv_icon))
            titleViews.add(it.findViewById(R.id.tv_title))
            descViews.add(it.findViewById(R.id.tv_desc))
        }
        itemView.findViewById<View>(R.id.tool_3)?.let {
            toolViews.add(it)
            bgImages.add(it.findViewById(R.id.iv_bg))
            iconImages.add(it.findViewById(R.id.iv_icon))
            titleViews.add(it.findViewById(R.id.tv_title))
            descViews.add(it.findViewById(R.id.tv_desc))
        }
    }

    /**
     * These slot fallback backgrounds are shown while loading, on load failure, or when bgImage is
     * empty. For example, slot 1 falls back to icon_second_big_func_bg_1, and positions outside
     * 0..2 give 0.
     */
    private fun getBgRes(pos: Int) = when (pos) {
        0 -> R.drawable.icon_big_func_bg_1
        1 -> R.drawable.icon_second_big_func_bg_1
        2 -> R.drawable.icon_second_big_func_bg_2
        else -> 0
    }

    override fun bind(data: Any?) {
        if (data !is HomeData) return
        // A block needs exactly three entries. Any other size leaves the previous contents
        // untouched, which keeps positions 0..2 valid for every list.
        if (data.features.size != 3) return

        data.features.forEachIndexed { index, entity ->
            bindItem(index, entity, data.cached)
        }
    }

    private fun bindItem(position: Int, item: FeaturesInfoEntity, cached: Boolean) {
        // Entries with only a background image show no title, description or icon
        if (item.icon.isNullOrEmpty() && !item.bgImage.isNullOrEmpty()) {
            bindBgOnly(position, item, cached)
        } else {
            bindContent(position, item, cached)
        }

        toolViews[position].setOnClickListener {
            handleItemClick(item, cached)
        }
    }

    /**
     * Draws the background, title, description and icon and makes them visible. A null
     * title or description becomes empty text, so text left from another entry is cleared.
     */
    private fun bindContent(position: Int, item: FeaturesInfoEntity, cached: Boolean) {
        val errorRes = getBgRes(position)

        if (cached) {
            bgImages[position].setImageResource(item.bgImageResId)
        } else {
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

        titleViews[position].text = item.title?:""
        descViews[position].text = item.desc?:""
        titleViews[position].visibility = View.VISIBLE
        descViews[position].visibility = View.VISIBLE
        iconImages[position].visibility = View.VISIBLE
        // Icons follow the same split as backgrounds: resId when cached, otherwise the icon URL.
        // home_tools_default is shown when the URL is empty or fails to load.
        if (cached) {
            iconImages[position].setImageResource(item.resId)
        } else {
            if (item.icon.isNullOrEmpty()) {
                iconImages[position].setImageResource(R.drawable.home_tools_default)
            } else {
                ImageLoadUtils.load(
                    AppContextHolder.context,
                    iconImages[position],
                    item.icon,
                    R.drawable.home_tools_default,
                    R.drawable.home_tools_default,
                    false
                )
            }
        }
    }

    /**
     * The background follows the same cached and fallback rule as bindContent. After it is drawn,
     * the slot's text and icon views are hidden.
     */
    private fun bindBgOnly(position: Int, item: FeaturesInfoEntity, cached: Boolean) {
        val errorRes = getBgRes(position)
        if (cached) {
            bgImages[position].setImageResource(item.bgImageResId)
        } else {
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

        // 隐藏内容
        titleViews[position].visibility = View.GONE
        descViews[position].visibility = View.GONE
        iconImages[position].visibility = View.GONE
    }
}
