/*
 * Hosts the tutorial tab: the list starts from cached or default tutorial data and is replaced
 * when the presenter's fetch succeeds. The fetch starts in onCreate, before the view exists, so an
 * early response finds no adapter and only its cache write takes effect, which initViews then
 * reads. Login changes arrive through the event bus while the view exists and rebuild the leading
 * row. Exposure of the banner or VIP row is reported on resume and when the tab becomes visible.
 */
package com.smart.scan.homepage.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeDataCache
import navigation.Navigation
import com.lib.base.ui.fragment.BaseFragment
import com.lib.base.util.ktx.viewBinding
import com.lib.service.data.WlbEvent
import com.smart.scan.R
import com.smart.scan.homepage.home.ui.viewholder.BannerViewHolder
import com.smart.scan.homepage.home.ui.viewholder.VipEntryOneImgViewHolder
import com.smart.scan.homepage.home.ui.viewholder.VipEntryViewHolder
import com.smart.scan.homepage.tutorial.data.CateData
import com.smart.scan.platform.ScanPlatform
import util.RecyclerViewUtils
import service.ServiceLocator
import service.EventBusHelper
import events.LoginChangedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TutorialFragment : BaseFragment(), ITutorialView {

    private val tutorialListLazy = viewBinding<RecyclerView>(R.id.rv_tutorial)
    private val topVipLazy = viewBinding<ImageView>(R.id.iv_top_vip)

    /**
     * Null until initViews runs with an attached activity; every use goes through a null-safe
     * call.
     */
    private var cateAdapter: TutorialCateAdapter? = null
    private lateinit var presenter: TutorialPresenter
    private var layoutManager: LinearLayoutManager? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_tutorial
    }

    override fun initViews() {
        activity?.let {
            layoutManager  = LinearLayoutManager(it)
            getRecyclerView()?.layoutManager = layoutManager
            // Home info supplies the VIP entry and the banner's cached flag.
            cateAdapter = TutorialCateAdapter(it, TutorialInfoCache.getTutorialInfo()?.cates, HomeDataCache.getHomeInfo())
            getRecyclerView()?.adapter = cateAdapter
        }

        updateVipEntryVisibility()
    }

    private fun getRecyclerView(): RecyclerView? {
        return tutorialListLazy.value
    }

    private fun getTopVipView(): ImageView? {
        return topVipLazy.value
    }

    // Reports exposure of the banner or VIP entry row if it is currently laid out
    private fun notifyVisibleItem() {
        // Reports only when a view is found for the adapter's banner position; the holder's type
        // decides which report call runs.
        val bannerView =
            RecyclerViewUtils.findViewByPosition(layoutManager, cateAdapter?.getBannerPosition() ?: -1)
        if (bannerView != null) {
            val viewHolder = getRecyclerView()?.getChildViewHolder(bannerView)
            if (viewHolder is BannerViewHolder) {
                viewHolder.reportShow()
            } else if (viewHolder is VipEntryViewHolder) {
                viewHolder.reportShow()
            } else if (viewHolder is VipEntryOneImgViewHolder) {
                viewHolder.trackShow()
            }
        }
    }

    private fun updateVipEntryVisibility() {
        getTopVipView()?.apply {
            // Hidden for users who can use VIP features; otherwise shown with a click handler that
            // opens the VIP center and sends a click event for page teach.
            this.visibility = if (ScanPlatform.helper.canUseVipFeatures()) {
                View.GONE
            } else {
                getTopVipView()?.setOnClickListener {
                    Navigation.toVipCenterActivity(source = "teach")
                    ServiceLocator.getStatisticsService().sendEvent(
                        WlbEvent.Builder("click")
                            .setTarget("vip").setPage("teach").build()
                    )
                }
                View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = TutorialPresenter(this)
        presenter.loadTutorials()
    }

    override fun onDestroyView() {
        // Paired with the register in onViewCreated, so events stop arriving once the views are
        // gone.
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedLoginChanged(event: LoginChangedEvent?) {
        // Reload re-checks VIP status, so the VIP entry row can appear or disappear after a login
        // change.
        if (isAdded) {
            cateAdapter?.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips reporting while the tab is hidden; setUserVisibleHint reports when it becomes
        // visible.
        if (userVisibleHint) {
            notifyVisibleItem()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHelper.register(this)
        initViews()
    }

    override fun refreshList(list: List<CateData>?) {
        // isAdded guards against a response arriving after the fragment has left its activity.
        if (isAdded) {
            cateAdapter?.updateData(list)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            notifyVisibleItem()
        }
    }
}
