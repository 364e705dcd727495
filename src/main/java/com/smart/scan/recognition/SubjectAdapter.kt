/*
 * Shows subject names as a single-choice list in which at most one row is marked selected. A click
 * toggles the tapped row's selected state and stores or clears selectedSubject, whose setter
 * rebinds the new and old rows so that convert marks only the row whose text equals the stored
 * value.
 */
package com.smart.scan.recognition

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.scan.R

class SubjectAdapter(list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_subject, list) {
    companion object {
        fun onItemClick(adapter: SubjectAdapter, subject: String?, view: View?) {
            if (view != null) {
                view.isSelected = !view.isSelected
                adapter.selectedSubject = if (view.isSelected) subject else null
            }
        }
    }

    // Refreshes both the newly selected and the previously selected item.
    var selectedSubject: String? = null
        set(value) {
            val oldValue = field
            // The field is assigned before the notifications so that the rebinding convert calls
            // compare each row against the new value.
            field = value
            if (!field.isNullOrEmpty()) {
                notifyItemChanged(data.indexOf(field))
            }
            if (!oldValue.isNullOrEmpty()) {
                notifyItemChanged(data.indexOf(oldValue))
            }
        }

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_text, item ?: "")
        helper.getView<View>(R.id.vg_item_root).isSelected = TextUtils.equals(selectedSubject, item)
        helper.setOnClickListener(R.id.vg_item_root) { onItemClick(this, item, it) }
    }

}
