/*
 * Binds a section title row whose tools button opens the AR main screen with the "tool" argument.
 * The listener is attached only when bind receives HomeData.
 */
package com.smart.scan.homepage.home.ui.viewholder

import android.view.View
import android.widget.ImageView
import com.smart.scan.R
import app.home2.HomeData
import app.navigation.openArMain

class TitleWithBtnViewHolder(private val mItemView: View) : IViewHolder(mItemView) {

    val toolsButton = mItemView.findViewById<ImageView>(R.id.iv_to_tools)

    companion object {
        fun onToolsClick(view: View) {
            openArMain("tool")
        }
    }

    override fun bind(data: Any?) {
        if (data !is HomeData) return
        toolsButton.setOnClickListener { onToolsClick(it) }
    }

}
