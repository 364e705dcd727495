package com.smart.scan.ui.adapter

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lib.filepicker.data.ImagePickData
import com.smart.scan.R
import com.smart.scan.ui.viewmodel.ImagePickViewModel

/**
 * Grid cell of the image picker: the image, and a check mark that picks or unpicks it through the
 * view model; tapping the image itself calls onItemClick with its position (the preview).
 */
class ImagePickAdapter(
    private val onItemClick: (View, Int) -> Unit,
    private val viewModel: () -> ImagePickViewModel
) : BaseQuickAdapter<ImagePickData, BaseViewHolder>(R.layout.item_image_pick) {

    override fun convert(helper: BaseViewHolder, item: ImagePickData) {
        val image = helper.getView<ImageView>(R.id.iv_image)
        val options = BitmapFactory.Options().apply { inSampleSize = 4 }
        image.setImageBitmap(BitmapFactory.decodeFile(item.filePath, options))
        image.setOnClickListener { onItemClick(it, helper.layoutPosition) }
        val check = helper.getView<View>(R.id.iv_check)
        check.isSelected = viewModel().isSelected(item)
        check.setOnClickListener { viewModel().toggleSelect(item) }
    }
}
