/*
 * Binds each (label, Int) pair to a popup row that shows the label, and passes a row tap to the
 * listener along with its layout position.
 */
package com.smart.scan.homepage.wrongnotes.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.scan.R

class LevelFilterPopupAdapter : BaseQuickAdapter<Pair<String, Int>, BaseViewHolder>(R.layout.item_filter_popup) {

    var listener: OnFilterItemClickListener<Pair<String, Int>>? = null
    override fun convert(helper: BaseViewHolder, item: Pair<String, Int>?) {
        helper.setText(R.id.tv_text, item?.first ?: "")
        helper.setOnClickListener(R.id.vg_item_root) {
            // A null item is reported as ("", 0), and nothing happens when no listener is set.
            listener?.onClicked(item ?: Pair("", 0), helper.layoutPosition)
        }
    }
}
