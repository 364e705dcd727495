/*
 * Base for result screens: subclasses supply the layout, the rendering of a payload and the
 * fallback loading, while this class sets up the title, back button and records list. After the
 * layout is set, an injected resultContent, if present, is cast to T and handed to showData;
 * otherwise initData is called. A HealthRecordsFragment is added to the list container only when
 * none with its tag exists yet.
 */
package com.lib.health.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lib.base.util.ktx.findViewLazy
import com.lib.base.util.ktx.goBack
import com.lib.bizcommon.func.ResultContentData
import com.lib.bizcommon.ui.activity.FeatureEntryActivity
import com.lib.health.R
import com.lib.health.ui.fragment.HealthRecordsFragment

import kotlin.jvm.JvmField

import systembar.ImmersionHelper
import router.Router

import click.FunctionClickListener

/**
 * 基础检测结果页
 */
abstract class HealthResultActivity<T> : FeatureEntryActivity() {

    companion object {
        private const val FRAGMENT_TAG = "HealthRecordsFragment"
    }

    private val vgTitleBar: View by findViewLazy(R.id.vg_title_bar)
    private val tvTitle: TextView by findViewLazy(R.id.tv_title)
    private val ivBack: ImageView by findViewLazy(R.id.iv_back)

    /**
     * Filled from the route parameter named "signs" when injection runs; left null, it sends
     * initView to initData instead of showData.
     */
    @Autowired(name = "signs")
    @JvmField
    var resultContent: ResultContentData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        useDefaultSetup = false
        super.onCreate(savedInstanceState)
        Router.getInstance().inject(this)
        ImmersionHelper.init(this, false)
        // The returned layout must contain vg_title_bar, tv_title, iv_back and
        // fl_result_list_container, since those ids are looked up or used right after.
        setContentView(getLayoutId())
        ImmersionHelper.fitTitleBar(vgTitleBar)
        initView()
    }

    fun initView() {
        tvTitle.setText(R.string.detect_records)
        // The cast to T is not checked at runtime because of erasure, so a subclass must choose a
        // T that the passed ResultContentData actually is.
        resultContent?.let { showData(it as T) } ?: initData()
        if (!hasFragment(FRAGMENT_TAG)) {
            addFragment(
                R.id.fl_result_list_container,
                HealthRecordsFragment.newInstance(featureType),
                FRAGMENT_TAG
            )
        }
        ivBack.setOnClickListener(FunctionClickListener { goBack() })
    }

    private fun hasFragment(fragmentTag: String): Boolean {
        // 获取FragmentManager对象
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragment: Fragment? = fragmentManager.findFragmentByTag(fragmentTag)
        return fragment != null
    }

    /**
     * 获取页面布局id
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 显示数据
     */
    protected abstract fun showData(resultData: T)
}
