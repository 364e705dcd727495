/*
 * Hosts a tabbed vital-signs screen with a records entry. onCreate sets personLoaded, lays out the
 * page, registers for EventBus events, and only then wires the ViewModel and the views. initView
 * reads viewModel.tabs, so the ViewModel must be set up first. A FragmentStateAdapter builds the
 * pages from personInfo, and a TabLayoutMediator labels the tabs from the same tabs value, so the
 * pager and the tab strip stay in step. Back and records taps share one click handler, and
 * PersonInfoEvent posts forward new person data to the ViewModel.
 */
package com.lib.health.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.lazyViewModel
import com.lib.base.util.ktx.safeFinish
import com.lib.bizcommon.ui.activity.FeatureEntryActivity
import com.lib.health.R
import com.lib.health.ui.fragment.VitalSignsDetectFragment
import com.lib.health.ui.fragment.VitalSignsInputFragment
import com.lib.health.ui.viewmodel.VitalSignsDetectViewModel
import util.ClickGuard
import util.StatusBarUtil
import o00o0000.OooOo00_2
import health.person.PersonInfoEvent
import routelink.RouteHelper
import service.EventBusHelper
import org.greenrobot.eventbus.Subscribe

/**
 * 体征检测页（tab 切换，记录入口）
 */
@Route(name = "体征检测页", path = "/health/activity/vital_signs_detect")
class VitalSignsDetectActivity : FeatureEntryActivity(), View.OnClickListener {
    /**
     * 标题栏容器
     */
    private val vgTitleBar: View by bindView(R.id.vg_title_bar)

    /**
     * 页面标题
     */
    private val tvTitle: TextView by bindView(R.id.tv_title)

    /**
     * 返回按钮
     */
    private val ivBack: ImageView by bindView(R.id.iv_back)

    /**
     * Tab 容器
     */
    private val tlTabs: TabLayout by bindView(R.id.tl_vital_signs_detect)

    /**
     * ViewPager2
     */
    private val vpDetect: ViewPager2 by bindView(R.id.vp_detect)

    /**
     * 记录入口
     */
    private val tvGoRecords: TextView by bindView(R.id.tv_go_records)

    /**
     * ViewModel
     */
    private val viewModel: VitalSignsDetectViewModel by lazyViewModel(VitalSignsDetectViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already false while the base class's
        // onCreate runs.
        personLoaded = false
        super.onCreate(savedInstanceState)

        StatusBarUtil.setLightMode(this, false)
        // 设置布局
        setContentView(R.layout.activity_vital_signs_detect)
        // 状态栏适配
        StatusBarUtil.setTopPadding(vgTitleBar)
        // 订阅事件
        EventBusHelper.register(this)
        // 初始化 ViewModel
        initViewModel()
        // 初始化界面
        initView()
    }

    /**
     * Undoes the EventBusHelper.register made in onCreate, so the subscriber is removed when the
     * window detaches; super runs after unregistering.
     */
    override fun onDetachedFromWindow() {
        // 取消订阅事件
        EventBusHelper.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * 初始化 ViewModel
     */
    private fun initViewModel() {
        // Each loadingState value is passed to showLoading; using the activity as owner ties the
        // observer to its lifecycle.
        viewModel.loadingState.observe(this) { show -> showLoading(show) }
        // personInfo is passed once here; later person updates reach the ViewModel only through
        // onReceivedPersonInfoEvent.
        viewModel.bindPerson(personInfo)
    }

    /**
     * 初始化界面：支持 tab 切换
     */
    private fun initView() {
        tvTitle.text = pageTitle.orEmpty()

        // The adapter's page count and the mediator's tab labels both read this same tabs value.
        val tabs = viewModel.tabs
        vpDetect.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                // The page count is whatever OooOo00_2.OooOO0O returns for tabs, and it has to
                // agree with the labels OooO0oO gives for each position.
                return OooOo00_2.OooOO0O(tabs)
            }

            override fun createFragment(position: Int): Fragment {
                // 奇数索引 -> VitalSignsInputFragment，偶数索引 -> VitalSignsDetectFragment
                return if (position % 2 == 0) {
                    // Example: positions 0 and 2 give detect pages and position 1 gives an input
                    // page; each page receives personInfo as it stands when that page is created.
                    VitalSignsDetectFragment.newInstance(personInfo)
                } else {
                    VitalSignsInputFragment.newInstance(personInfo)
                }
            }
        }

        // attach() links the tab strip and the pager, so tapping a tab switches pages and swiping
        // selects the tab; a null label from OooO0oO becomes empty text.
        TabLayoutMediator(tlTabs, vpDetect) { tab: TabLayout.Tab, position: Int ->
            tab.text = OooOo00_2.OooO0oO(tabs, position).orEmpty()
        }.attach()

        // 绑定返回与记录点击
        ivBack.setOnClickListener(this)
        tvGoRecords.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view is ignored, and ClickGuard then drops rapid repeat taps before the id is
        // matched.
        v ?: return

        if (ClickGuard.isFastClick()) {
            return
        }

        when (v.id) {
            // Opens records for the current personInfo through RouteHelper; any other id falls
            // through and does nothing.
            R.id.tv_go_records -> RouteHelper.openRecords(personInfo)
            R.id.iv_back -> safeFinish()
        }
    }

    /**
     * 收到用户信息更新事件后更新 ViewModel
     */
    @Subscribe
    fun onReceivedPersonInfoEvent(event: PersonInfoEvent?) {
        event ?: return
        // A null event is ignored; otherwise event.personData goes to the ViewModel, and this
        // activity itself stores nothing.
        viewModel.setPersonInfo(event.personData)
    }
}
