/*
 * Shows up to four feature tiles in fixed slots that the constructor looks up once. bind fills
 * each slot's title, icon and click listener from HomeData.features. Clicks go to
 * IViewHolder.handleItemClick, with the cached flag passed as its native flag.
 */
package com.smart.scan.homepage.home.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;

import java.util.List;

import app.home2.HomeData;

import appcontext.AppContextHolder;

/**
 * @desc : 四宫格
 */
public class FourGridViewHolder extends IViewHolder {
    /**
     * Parallel arrays indexed by slot 0 to 3. A slot's title and icon stay null when its container
     * is missing from the layout.
     */
    public TextView[] titleViews = new TextView[4];
    public ImageView[] iconViews = new ImageView[4];
    public View[] toolViews = new View[4];

    public FourGridViewHolder(@NonNull View itemView) {
        super(itemView);
        toolViews[0] = itemView.findViewById(R.id.tool_1);
        if (toolViews[0] != null) {
            titleViews[0] = toolViews[0].findViewById(R.id.tv_title);
            iconViews[0] = toolViews[0].findViewById(R.id.iv_icon);
        }
        toolViews[1] = itemView.findViewById(R.id.tool_2);
        if (toolViews[1] != null) {
            titleViews[1] = toolViews[1].findViewById(R.id.tv_title);
            iconViews[1] = toolViews[1].findViewById(R.id.iv_icon);
        }
        toolViews[2] = itemView.findViewById(R.id.tool_3);
        if (toolViews[2] != null) {
            titleViews[2] = toolViews[2].findViewById(R.id.tv_title);
            iconViews[2] = toolViews[2].findViewById(R.id.iv_icon);
        }
        toolViews[3] = itemView.findViewById(R.id.tool_4);
        if (toolViews[3] != null) {
            titleViews[3] = toolViews[3].findViewById(R.id.tv_title);
            iconViews[3] = toolViews[3].findViewById(R.id.iv_icon);
        }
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

        // Features past the fourth are ignored. With fewer features, the unused slots are hidden
        // and lose their click listener: two features fill slots 0 and 1 only.
        for (int i = 0; i < 4; i++) {
            if (i < features.size()) {
                if (toolViews[i] != null) {
                    toolViews[i].setVisibility(View.VISIBLE);
                }
                bindTool(i, features.get(i), homeData.cached);
            } else if (toolViews[i] != null) {
                toolViews[i].setVisibility(View.INVISIBLE);
                toolViews[i].setOnClickListener(null);
            }
        }
    }

    public final void bindTool(int index, FeaturesInfoEntity features, boolean cached) {
        if (features == null) {
            return;
        }
        // A null title is shown as "--", so the tile never keeps stale text from an earlier
        // binding.
        titleViews[index].setText(features.getTitle() != null ? features.getTitle() : "--");
        // Cached data uses bundled drawable ids. Fresh data loads the icon URL with Glide, and a
        // null icon falls back to the default tool drawable.
        if (cached) {
            iconViews[index].setImageResource(features.getResId());
        } else {
            if (features.getIcon() != null) {
                Glide.with(AppContextHolder.getContext()).load(features.getIcon()).placeholder(R.drawable.home_tools_default).into(iconViews[index]);
            } else {
                iconViews[index].setImageResource(R.drawable.home_tools_default);
            }
        }
        // The listener is replaced on each bind, so a recycled slot opens the feature it now
        // shows.
        toolViews[index].setOnClickListener((view) -> {
            onToolClick(features, cached, view);
        });
    }

    private void onToolClick(FeaturesInfoEntity feature, boolean isNative, View view) {
        handleItemClick(feature, isNative);

    }


}
