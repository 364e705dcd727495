/*
 * Shows one feature group as a category title above a four-column grid of icons and titles. bind
 * expects a HomeData with a non-empty features list, as ToolAdapter supplies, because the title
 * comes from the first feature. The inner adapter renders each feature and forwards clicks,
 * together with the group's cached flag, to handleItemClick.
 */
package com.smart.scan.homepage.tool.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.scan.R
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity
import com.smart.scan.homepage.home.ui.viewholder.IViewHolder
import app.home2.HomeData
import imageloader.ImageLoadUtils

class ToolCateViewHolder(mItemView: View) : IViewHolder(mItemView) {

    var categoryView: TextView = mItemView.findViewById(R.id.tv_category)
    var itemsView: RecyclerView = mItemView.findViewById(R.id.rv_items)

    override fun bind(o: Any?) {
        if (o !is HomeData) {
            return
        }
        val home = o as HomeData
        val features = home.features!!
        categoryView.text = features[0].category
        // A new layout manager and adapter are set on each bind, so a recycled holder shows only
        // the current group.
        itemsView.layoutManager = GridLayoutManager(itemView.context, 4)
        itemsView.adapter = object :
            BaseQuickAdapter<FeaturesInfoEntity?, BaseViewHolder>(R.layout.item_feature_top_icon_bottom_text, features) {
            override fun convert(helper: BaseViewHolder, feature: FeaturesInfoEntity?) {
                if (feature == null) {
                    return
                }

                val iconView = helper.getView<ImageView>(R.id.iv_icon)
                // Cached data uses the bundled resource id; otherwise the remote icon loads, with
                // home_tools_default as placeholder and error image.
                if (home.cached) {
                    iconView.setImageResource(feature.resId)
                } else {
                    ImageLoadUtils.loadImage(AppContextHolder.getContext(), iconView, feature.icon,
                        R.drawable.home_tools_default, R.drawable.home_tools_default, false)
                }

                helper.setText(R.id.tv_title, feature.title)
                val itemRoot = helper.getView<View>(R.id.item_root)
                itemRoot.setOnClickListener { view: View ->
                    onFeatureClick(feature, o, view)
                }
            }

            private fun onFeatureClick(feature: FeaturesInfoEntity, o: Any?, view: View) {
                // Reads cached from the bound HomeData at click time and passes it with the
                // feature to handleItemClick.
                val cache = (o as HomeData).cached
                handleItemClick(feature, cache)
            }
        }
    }
}
