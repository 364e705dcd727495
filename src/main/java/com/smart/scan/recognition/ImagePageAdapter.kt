/*
 * Supplies ViewPager pages, one per image string, each an ImageView inside a ScrollView so tall
 * images can scroll vertically. Views are kept in two parallel lists and reused when a page is
 * shown again. ImageLoadUtils fills the image every time the page is instantiated.
 */
package com.smart.scan.recognition

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.viewpager.widget.PagerAdapter
import com.smart.scan.R
import imageloader.ImageLoadUtils

class ImagePageAdapter(
    var context: Context,
    var dataList: List<String>
) : PagerAdapter() {
    private val scrollViews = ArrayList<ScrollView>(dataList.size)
    private val imageViews = ArrayList<ImageView>(dataList.size)

    /** Called with the page's position when its image is tapped. */
    var onItemClick: ((Int) -> Unit)? = null

    /**
     * The view is detached but stays in the cache lists, so instantiateItem can attach the same
     * ScrollView again later.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A cached page exists only when an earlier call created one for this position.
        val index = scrollViews.indexOfFirst { it.tag == position }
        var scrollView = if (index >= 0) {
            scrollViews[index]
        } else {
            null
        }
        var imageView = if (index >= 0) {
            imageViews[index]
        } else {
            null
        }
        if (imageView == null) {
            imageView = ImageView(context)
            imageView.adjustViewBounds = true
            if (scrollView == null) {
                scrollView = ScrollView(context)
            }
            scrollView?.tag = position
            scrollView?.removeAllViews()
            // WRAP_CONTENT height with adjustViewBounds lets the image keep its aspect ratio and
            // grow past the screen, which the ScrollView then scrolls.
            scrollView?.addView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            imageViews.add(imageView)
            scrollViews.add(scrollView)
        }
        ImageLoadUtils.loadImage(context, dataList[position], imageView, R.drawable.shape_white_bg_radius_12)
        imageView.setOnClickListener { onItemClick?.invoke(position) }
        container.addView(scrollView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The ScrollView itself is the page key, which is why isViewFromObject compares by
        // equality.
        return scrollView!!
    }
}
