/*
 * Renders a home section as a grid of feature tiles. bind accepts only HomeData and passes its
 * feature list and cached flag to bindData. bindData installs a GridLayoutManager and an anonymous
 * BaseQuickAdapter whose convert fills each tile's icon, title, description and corner badge. Taps
 * on a tile go to the inherited handleItemClick with the same cached flag.
 */
package com.smart.scan.homepage.home.ui.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.scan.R
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity
import app.home2.HomeData
import appcontext.AppContextHolder
import imageloader.ImageLoadUtils

class GridListViewHolder(
    private val mItemView: View,
    private val mColumnNum: Int
) : IViewHolder(mItemView) {

    private var recyclerView: RecyclerView = mItemView.findViewById(R.id.rv_items)

    override fun bind(data: Any?) {
        if (data !is HomeData) return
        bindData(data.features, data.cached)
    }

    private fun bindData(items: List<FeaturesInfoEntity>, cached: Boolean) {
        // The column count comes from the constructor; for example, 3 columns and 7 items lay out
        // as rows of 3, 3 and 1. A new manager and a new adapter are set on every bind, so the
        // grid always shows the list passed in last.
        recyclerView.layoutManager = GridLayoutManager(activity, mColumnNum)

        recyclerView.adapter = object : BaseQuickAdapter<FeaturesInfoEntity, BaseViewHolder>(
            R.layout.item_feature_for_three_grid,
            items
        ) {
            override fun convert(helper: BaseViewHolder, item: FeaturesInfoEntity?) {
                item ?: return

                val iconView = helper.getView<ImageView>(R.id.iv_icon)

                // Cached entries use the bundled resId. Otherwise the icon URL is loaded, with
                // home_tools_default as both the placeholder and the error image.
                if (cached) {
                    iconView.setImageResource(item.resId)
                } else {
                    ImageLoadUtils.load(
                        AppContextHolder.context,
                        iconView,
                        item.icon,
                        R.drawable.home_tools_default,
                        R.drawable.home_tools_default,
                        false
                    )
                }

                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_desc, item.desc)

                val corner = helper.getView<ImageView>(R.id.iv_corner)
                // A corner result of 0 means the tile has no badge, so the view is hidden instead
                // of keeping a badge set for an earlier item.
                getCornerIconRes(item.corner).let {
                    if (it == 0) {
                        corner.visibility = View.GONE
                    } else {
                        corner.setImageResource(it)
                        corner.visibility = View.VISIBLE
                    }
                }
                helper.getView<View>(R.id.item_root).setOnClickListener {
                    handleItemClick(item, cached)
                }
            }
        }
    }

}
