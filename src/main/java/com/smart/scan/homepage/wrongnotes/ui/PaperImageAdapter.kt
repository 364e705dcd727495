/*
 * Shows one image per path in the paper list. Null or empty paths get the failure drawable, and
 * the rest are loaded through ImageLoadUtils with a white background drawable.
 */
package com.smart.scan.homepage.wrongnotes.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import appcontext.AppContextHolder
import com.smart.scan.R
import imageloader.ImageLoadUtils

class PaperImageAdapter(list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_paper_image, list) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        val ivImage = helper.getView<ImageView>(R.id.iv_image)

        if (item.isNullOrEmpty()) {
            ivImage.setImageResource(R.drawable.ic_image_failed)
            // Returning early means the loader is never called with an empty path.
            return
        }

        ImageLoadUtils.loadImage(AppContextHolder.appContext(), item, ivImage, R.drawable.shape_white_bg)
    }
}
