/*
 * Shows a category heading above a grid of feature tiles. bind takes the heading from the first
 * feature's category and passes the whole list to bindTools. bindTools installs a
 * GridLayoutManager with spanCount columns and a BaseQuickAdapter that renders each tile and
 * routes clicks to handleItemClick.
 */
package com.smart.scan.homepage.home.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;

import java.util.List;

import app.home2.HomeData;

import appcontext.AppContextHolder;

public class FourGridWithTitleViewHolder extends IViewHolder {
    public TextView categoryView;
    public RecyclerView toolsView;
    /**
     * Number of grid columns. The constructor overrides the default of 4 only with a positive
     * value, so 0 or a negative value keeps 4.
     */
    public int spanCount = 4;

    public FourGridWithTitleViewHolder(@NonNull View itemView, int spanCount) {
        super(itemView);
        if (spanCount > 0) {
            this.spanCount = spanCount;
        }
        categoryView = itemView.findViewById(R.id.tv_category);
        toolsView=itemView.findViewById(R.id.rv_tools);
    }

    @Override
public void bind(Object data) {
        if (!(data instanceof HomeData)) {
        return;
        }
        HomeData homeData = (HomeData) data;
        List<FeaturesInfoEntity> features = homeData.features;
        if (features == null || features.size() == 0) {
        return;
        }
        boolean cached = homeData.cached;
        // Only the first feature's category is shown, whatever the other features hold.
        String category = features.get(0).getCategory();
        categoryView.setText(category);
        bindTools(features,cached);
        }

    public final void bindTools(List<FeaturesInfoEntity> features, boolean cached) {
        // A new layout manager and adapter are created on every bind, so the grid reflects the
        // latest list and the cached flag the adapter captures.
        toolsView.setLayoutManager(new GridLayoutManager(activity,spanCount));
        toolsView.setAdapter(new BaseQuickAdapter<FeaturesInfoEntity, BaseViewHolder>(R.layout.item_feature_top_icon_bottom_text,features) {
            private void onToolClick(FeaturesInfoEntity feature, boolean isNative, View view) {
                handleItemClick(feature, isNative);
            }

            @Override
            public void convert(@NonNull BaseViewHolder baseViewHolder, FeaturesInfoEntity features) {
                baseViewHolder.setText(R.id.tv_title,features.getTitle());
                ImageView iconView=baseViewHolder.getView(R.id.iv_icon);

                // cached is captured from bindTools, so one flag decides for every tile whether
                // icons are bundled resources or Glide-loaded URLs with the default drawable as
                // fallback.
                if (cached) {
                    iconView.setImageResource(features.getResId());
                } else {
                    if (features.getIcon() != null) {
                        Glide.with(AppContextHolder.getContext()).load(features.getIcon()).placeholder(R.drawable.home_tools_default).into(iconView);
                    } else {
                        iconView.setImageResource(R.drawable.home_tools_default);
                    }
                }
                // tv_desc may be absent from the item layout, so the description is set only when
                // the view exists.
                TextView title = baseViewHolder.getView(R.id.tv_desc);
                if (title != null) {
                    title.setText(features.getDesc());
                }
                baseViewHolder.getView(R.id.item_root).setOnClickListener((view) -> {
                    onToolClick(features, cached, view);
                });

            }
        });
    }
}
