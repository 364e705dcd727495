/*
 * A full-size overlay that hosts the guide pager, a page indicator and an enter button. Every
 * constructor ends in initView, which inflates the bound layout into this FrameLayout, wires the
 * enter button and forwards pager scroll progress to the indicator. The host must call setData to
 * install an adapter. It may call setClickListener at any time, because the listener is read only
 * when enter is clicked.
 */
package com.smart.scan.homepage.flash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.smart.scan.R;
import com.smart.scan.databinding.ViewSampleGuideBinding;
import com.smart.scan.homepage.flash.adapter.SampleGuidePageAdapter;

import java.util.List;

import app.splash.ModelItem;

public class SampleGuideView extends FrameLayout {

    public ViewSampleGuideBinding binding;
    public IClickListener clickListener;

    public SampleGuideView(@NonNull Context context) {
        this(context, null);
    }

    public SampleGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // attachToRoot is true, so the inflated layout becomes a child of this view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_sample_guide, this, true);
        bindClickListener();

        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A hidden indicator, set in setData when there are one or fewer models, receives
                // no scroll updates.
                if (binding.indicator != null && binding.indicator.getVisibility() == VISIBLE) {
                    binding.indicator.onPageScrolled(position, positionOffset);
                }
            }
        });
    }

    public final void bindClickListener() {
        binding.btnEnter.setOnClickListener(this::onEnterClicked);
    }

    private void onEnterClicked(View v) {
        // With no listener set, the click does nothing.
        if (clickListener != null) {
            clickListener.enter();
        }
    }

    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<ModelItem> models) {
        // A new adapter is built on each call, and it creates its four pages itself, so the list
        // passed here matters only for the indicator check below.
        SampleGuidePageAdapter adapter = new SampleGuidePageAdapter(getContext(), models);
        binding.viewPager.setAdapter(adapter);
        // Example: a list of one model hides the indicator even though the pager still has four
        // pages; INVISIBLE keeps the indicator's space in the layout.
        if (models == null || models.size() <= 1) {
            binding.indicator.setVisibility(View.INVISIBLE);
        }
    }

    public interface IClickListener {

        void enter();
    }
}
