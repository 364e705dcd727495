/*
 * Shows one category's tutorials as title cells. Tapping a cell starts the video player when the
 * tutorial has a non-empty video value, and sends a click event tagged with the tutorial's
 * statistics type and page teach.
 */
package com.smart.scan.homepage.tutorial

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.lib.service.data.WlbEvent
import com.smart.scan.R
import com.smart.scan.databinding.LayoutTutorialItemBinding
import com.smart.scan.homepage.tutorial.data.TutorialData
import com.smart.scan.video.VideoActivity
import service.ServiceLocator

class TutorialItemAdapter(private val context: Context, private val dataList: List<TutorialData>?) :
    RecyclerView.Adapter<TutorialItemAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list or null tutorial binds an empty title.
        holder.binding.title.text = dataList?.get(position)?.title ?: ""
        // The listener captures the bind-time position and looks the tutorial up again when
        // tapped.
        holder.binding.container.setOnClickListener {
            dataList?.get(position)?.video?.apply {
                if (isNotEmpty()) {
                    VideoActivity.start(this)
                }
            }

            // Sent even when no video starts, with a null target if the tutorial is missing.
            ServiceLocator.getStatisticsService().sendEvent(
                WlbEvent.Builder("click")
                    .setTarget(dataList?.get(position)?.statisticsType)
                    .setPage("teach").build()
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<LayoutTutorialItemBinding>(LayoutInflater.from(context),
            R.layout.layout_tutorial_item,
            parent,
            false)

        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Zero rows for a null list, so onBindViewHolder is never asked to bind from it.
        return dataList?.size ?: 0
    }

    class ViewHolder(var binding: LayoutTutorialItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
