/*
 * Binds each (label, String) pair to a popup row that shows the label, and passes a row tap to the
 * listener along with its layout position.
 */
package com.smart.scan.homepage.wrongnotes.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.scan.R

class SubjectFilterPopupAdapter : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_filter_popup) {

    var listener: OnFilterItemClickListener<Pair<String, String>>? = null

    override fun convert(helper: BaseViewHolder, item: Pair<String, String>?) {
        helper.setText(R.id.tv_text, item?.first ?: "")
        helper.setOnClickListener(R.id.vg_item_root) {
            // A null item is reported as ("", ""), and nothing happens while listener is null.
            listener?.onClicked(item ?: Pair("", ""), helper.layoutPosition)
        }
    }
}
