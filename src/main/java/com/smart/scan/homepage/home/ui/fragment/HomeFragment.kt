/*
 * Home tab fragment that shows a banner carousel above a list of feature groups, both read from
 * HomeDataCache. onViewCreated registers on EventBus and binds the cached data; HomeConfigEvent
 * and LoginChangedEvent later refresh the VIP entry and the data, and onDestroy unregisters.
 * bindBanners shows or hides the carousel and keeps currentBannerIndex updated through a page
 * listener. trackBannerExposure reads that index when the fragment becomes visible, through
 * onResume or setUserVisibleHint, to report the banner on screen. Banner and VIP clicks produce
 * click events and navigation.
 */
package com.smart.scan.homepage.home.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.home.HomeDataCache
import app.navigation.openVipPage
import com.bumptech.glide.Glide
import com.lib.base.ui.fragment.BaseFragment
import com.lib.service.data.WlbEvent
import com.smart.scan.R
import com.smart.scan.api.ScanRequests
import com.smart.scan.homepage.event.HomeConfigEvent
import com.smart.scan.homepage.home.bean.BannersInfoEntity
import com.smart.scan.homepage.home.bean.HomeInfoEntity
import com.smart.scan.homepage.home.ui.adapter.FunctionAdapter
import com.smart.scan.platform.ScanPlatform
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import home.func.BannerImages
import home.func.StatisticsUtil
import util.ClickGuard
import util.DisplayUtils
import appcontext.AppContextHolder
import service.EventBus
import service.ServiceLocator
import events.LoginChangedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(){
    private var toolsRecyclerView: RecyclerView? = null
    private var vipIcon: ImageView? = null
    private var banner: Banner? = null
    private var bannerContainer: ConstraintLayout? = null
    private var functionAdapter: FunctionAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var topPlaceholder: View? = null
    /**
     * The list last bound to the carousel, read by trackBannerExposure; null while the carousel is
     * hidden.
     */
    private var banners: List<BannersInfoEntity?>? = null

    /**
     * 记录当前banner展示的位置
     */
    private var currentBannerIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        vipIcon = rootView()?.findViewById(R.id.iv_top_vip)
        topPlaceholder = rootView()?.findViewById(R.id.vg_top_placeholder)
        toolsRecyclerView = rootView()?.findViewById(R.id.rv_tools_group)
        banner = rootView()?.findViewById(R.id.home_top_banner)
        bannerContainer = rootView()?.findViewById(R.id.fl_banner)

        banner?.let {
            it.setBannerStyle(0)
            // 使用 Glide 加载图片
            it.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    // Loading through the application context keeps Glide requests independent of
                    // this fragment's lifecycle; the !! throws if the carousel passes a null view.
                    val appContext = AppContextHolder.getContext()
                    Glide.with(appContext)
                        .load(path)
                        .placeholder(R.drawable.icon_banner_vip)
                        .into(imageView!!)
                }
            })
            // 设置自动轮播时间为 4 秒
            it.setDelayTime(4000)
        }

        functionAdapter = FunctionAdapter(lifecycleActivity)
        layoutManager = LinearLayoutManager(lifecycleActivity)
        toolsRecyclerView?.layoutManager = layoutManager
        toolsRecyclerView?.adapter = functionAdapter

        topPlaceholder?.setOnClickListener(View.OnClickListener(this::onPlaceholderClick))
    }

    /**
     * 刷新主界面数据
     */
    fun refreshHomeData() {
        // Unlike onHomeInfoLoaded, this skips the valid() check and the VIP update; both event
        // handlers call updateVipEntry themselves first.
        val homeInfo = HomeDataCache.getHomeInfo()
        bindBanners(homeInfo)

        functionAdapter?.setHomeInfo(homeInfo)
        functionAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onHomeInfoLoaded(homeInfo:HomeInfoEntity?){
        // Invalid or null data leaves the views as they are.
        if(homeInfo != null && homeInfo.valid()) {
            //首页内容信息
            bindBanners(homeInfo)

            functionAdapter?.setHomeInfo(homeInfo)
            functionAdapter?.notifyDataSetChanged()

            updateVipEntry()
        }
    }

    fun bindBanners(homeInfo: HomeInfoEntity) {
        // Banners come from the cache, not from homeInfo.banners; homeInfo only decides between
        // local and remote images through isUseLocal.
        val homeBanners = HomeDataCache.getBanners()
        // 如果没有banner数据，隐藏banner容器
        if (homeBanners.isNullOrEmpty()) {
            banners = null
            banner?.visibility = View.GONE
            bannerContainer?.visibility = View.GONE
            currentBannerIndex = -1
            (toolsRecyclerView?.layoutParams as LinearLayout.LayoutParams).topMargin = DisplayUtils.dp(0)
        } else {
            banners = homeBanners
            banner?.visibility = View.VISIBLE
            bannerContainer?.visibility = View.VISIBLE
            // 设置 banner 图片
            if (homeInfo.isUseLocal) {
                banner?.setImages(BannerImages.localImages(homeBanners))
            } else {
                banner?.setImages(BannerImages.remoteImages(homeBanners))
            }

            // banner 点击事件
            banner?.setOnBannerListener { index ->
                onBannerClicked(homeBanners, this, index)
            }

            banner?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // The position is taken as reported; trackBannerExposure bounds-checks it
                    // against banners before use.
                    currentBannerIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })

            // Starts auto-play with the images and listeners set above, so it must come after
            // them.
            banner?.start()

            (toolsRecyclerView?.layoutParams as LinearLayout.LayoutParams).topMargin = DisplayUtils.dp(-13)
        }
    }

    /**
     * 是否展示VIP标志
     */
    fun updateVipEntry() {
        // The click listener is attached only when the icon is shown.
        if (ScanPlatform.helper.canUseVipFeatures()) {
            vipIcon?.visibility = View.GONE
        } else {
            vipIcon?.visibility = View.VISIBLE
            vipIcon?.setOnClickListener(View.OnClickListener(this::onVipClicked))
        }
    }

    private fun onPlaceholderClick(view: View) {
    }

    override fun onResume() {
        super.onResume()
        //以用户可见状态为准
        if(userVisibleHint) {
            trackBannerExposure()
            ScanRequests.fetchRemoteConfig()
        }
    }

    /**
     * 上报首页banner曝光
     */
    fun trackBannerExposure(){
        banner ?: return

        banners?.let {
            if (it.isEmpty()){
                return
            }

            val bannerSize = it.size
            // For example, with 3 banners an index of -1 or 3 returns without sending anything;
            // only 0 to 2 are reported.
            if (currentBannerIndex < 0) {
                return
            }

            if (currentBannerIndex >= bannerSize) {
                return
            }

            // A null entry at the selected position also ends the report silently.
            val selectedBanner = it.get(currentBannerIndex) ?: return
            val statisticsType = selectedBanner.statisticsType
            val link = selectedBanner.link
            val startEvent = WlbEvent.Builder("show")
                .setTarget("banner")
                .setPage("home")
                .setType(statisticsType)
                .setLink(link)
                .build()

            ServiceLocator.getInstance().sendEvent(startEvent)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            trackBannerExposure()

            ScanRequests.fetchRemoteConfig()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here and unregistered in onDestroy, so events reach this fragment only
        // between those two calls.
        EventBus.register(this)
        //初始化首页数据内容信息
        val homeInfo = HomeDataCache.getHomeInfo()
        // The first bind uses cached data; later changes arrive through the event handlers.
        onHomeInfoLoaded(homeInfo)
    }

    override fun onDestroy() {
        EventBus.unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedHomeConfigEvent(homeInfo: HomeConfigEvent?) {
        homeInfo ?: return
        // Events may arrive while the fragment is not attached, so the views are refreshed only
        // while isAdded is true.
        if (isAdded){
            updateVipEntry()
            refreshHomeData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedLoginChanged(event: LoginChangedEvent?) {
        if (isAdded){
            updateVipEntry()
            refreshHomeData()
        }
    }

    /**
     * 点击了banner的某一项
     */
    private fun onBannerClicked(banners: List<BannersInfoEntity?>, fragment: HomeFragment, index: Int) {
        // Rapid repeat taps are dropped before any tracking.
        if(ClickGuard.isFastClick()){
            //拦截快速点击
            return
        }

        // Out-of-range indexes and null entries are ignored.
        if (index < banners.size && index >= 0) {
            val bannersInfoEntity = banners[index] ?: return
            // This sets tabType on the entity inside the bound list itself before it is passed to
            // StatisticsUtil.
            bannersInfoEntity.tabType = "home"
            StatisticsUtil.trackEvent(
                bannersInfoEntity,
                fragment.lifecycleActivity,
                WlbEvent.Builder("click")
                    .setTarget("banner")
                    .setPage("home")
                    .setType(bannersInfoEntity.clickEvent)
                    .setLink(bannersInfoEntity.link)
                    .build()
            )

        }
    }

    /**
     * 点击了主界面VIP 标记
     */
    private fun onVipClicked(view: View) {
        // Navigation happens before the click event is sent; the source tag marks the home page as
        // the entry point.
        openVipPage(source = "home")
        val homeVipClickEvent = WlbEvent.Builder("click")
            .setTarget("vip")
            .setPage("home")
            .build()

        ServiceLocator.getInstance().sendEvent(homeVipClickEvent)
    }
}
