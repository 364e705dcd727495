/*
 * One row per verified invoice field: its name and its value.
 */
package com.smart.scan.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.scan.R
import com.smart.scan.lib.data.OutputItemData

class InvoiceVerifyInfoAdapter :
    BaseQuickAdapter<OutputItemData, BaseViewHolder>(R.layout.item_invoice_verify_info, null) {
    override fun convert(helper: BaseViewHolder, item: OutputItemData?) {
        helper.setText(R.id.tv_name, item?.name)
        helper.setText(R.id.tv_value, item?.otherInfo)
    }
}
