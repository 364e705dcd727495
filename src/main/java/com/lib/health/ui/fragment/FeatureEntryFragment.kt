/*
 * Base of the health pages hosted in fragments: inflates getLayoutId(), reads the feature from the
 * "featureData" argument, then lets the page set up its views (initView, setupViews).
 */
package com.lib.health.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lib.bizcommon.bean.FeatureEntryData

abstract class FeatureEntryFragment : Fragment() {

    val featureData: FeatureEntryData? get() = arguments?.getParcelable("featureData")
    val featureEntryData: FeatureEntryData? get() = featureData
    val lifecycleActivity: FragmentActivity? get() = activity

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun setupViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setupViews()
    }
}
