/*
 * Binds NorleMexBean rows and keeps a set of selected ids apart from the data list. setNewData,
 * selectAll and row taps each report the count and all-selected state through notifySelection.
 * setSelectMode only clears the set and redraws.
 */
package com.smart.scan.homepage.wrongnotes.ui

import android.text.format.DateFormat
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.smart.scan.R
import com.smart.scan.dao.NorleMexBean
import imageloader.ImageLoadUtils

/**
 * Rows of the wrong-question notebook: the question's picture, subject, level and date, a delete button; in select
 * mode a tap toggles the row and the listener hears the selected count.
 */
class WrongNotesAdapter(private val activity: FragmentActivity) :
    BaseQuickAdapter<NorleMexBean, BaseViewHolder>(R.layout.item_wrong_note) {

    interface Listener {
        fun onClickedDelete(bean: NorleMexBean)

        fun onSelectedChanged(allSize: Int, isAllSelect: Boolean)
    }

    private var listener: Listener? = null
    private var selectMode = false
    /**
     * Ids are kept in insertion order, so getSelectedIds returns them in the order they were
     * picked, or in data order after selectAll.
     */
    private val selected = LinkedHashSet<Long?>()

    val isSelectMode: Boolean
        get() = selectMode

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        selected.clear()
        notifyDataSetChanged()
    }

    override fun setNewData(data: List<NorleMexBean>?) {
        super.setNewData(data)
        // Drops ids that are not in the new data so the reported count stays true. For example,
        // with 3 selected and one of them gone from the list, the count becomes 2.
        selected.retainAll(getData().map { it.id }.toSet())
        notifySelection()
    }

    /**
     * An empty list gives false rather than 0 == 0, so isAllSelect is never reported for no rows.
     */
    fun isAllSelected(): Boolean = getData().isNotEmpty() && selected.size == getData().size

    fun selectAll(select: Boolean) {
        selected.clear()
        if (select) getData().forEach { selected.add(it.id) }
        notifyDataSetChanged()
        notifySelection()
    }

    fun getSelectedIds(): List<*> = selected.toList()

    private fun notifySelection() = listener?.onSelectedChanged(selected.size, isAllSelected())

    override fun convert(helper: BaseViewHolder, item: NorleMexBean?) {
        if (item == null) return
        ImageLoadUtils.loadImage(activity, item.scanResultBean?.source ?: "", helper.getView(R.id.iv_image), R.drawable.shape_white_bg)
        helper.setText(R.id.tv_subject, item.title ?: "")
        // count 1 to 3 maps to a level label; 0 or any out-of-range value shows empty text.
        helper.setText(R.id.tv_level, LEVELS.getOrElse(item.count) { "" })
        helper.setText(R.id.tv_time, DateFormat.format("yyyy-MM-dd", item.updatedTime))
        helper.setVisible(R.id.iv_delete, !selectMode)
        helper.setVisible(R.id.iv_select, selectMode)
        helper.setImageResource(R.id.iv_select, if (selected.contains(item.id)) R.drawable.icon_select else R.drawable.icon_un_select)
        helper.setOnClickListener(R.id.iv_delete) { listener?.onClickedDelete(item) }
        helper.itemView.setOnClickListener {
            // Outside select mode a row tap does nothing; deletion goes only through iv_delete.
            if (!selectMode) return@setOnClickListener
            // remove returns false when the id was absent, so this one line toggles: an absent id
            // is added and a present id is removed.
            if (!selected.remove(item.id)) selected.add(item.id)
            // Redraws only the tapped row, so its select icon matches the set.
            notifyItemChanged(helper.layoutPosition)
            notifySelection()
        }
    }

    companion object {
        private val LEVELS = listOf("", "完全掌握", "部分掌握", "未掌握")
    }
}
