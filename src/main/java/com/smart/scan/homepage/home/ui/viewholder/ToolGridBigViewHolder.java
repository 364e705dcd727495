/*
 * Shows two large feature cards side by side. Each card has a background image, title, description
 * and icon, which the constructor looks up once per slot. bind sends the first two features to
 * bindTool, which chooses a full card or a background-only card and attaches a click listener that
 * leads to handleItemClick. A missing feature is bound as null. getBgResId gives each slot its own
 * default background.
 */
package com.smart.scan.homepage.home.ui.viewholder;

import android.text.TextUtils;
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

public class ToolGridBigViewHolder extends IViewHolder {
    /**
     * Parallel arrays indexed by slot: 0 for tool_one and 1 for tool_two.
     */
    public ImageView[] bgViews = new ImageView[2];
    public TextView[] titleViews = new TextView[2];
    public TextView[] descViews = new TextView[2];
    public ImageView[] iconViews = new ImageView[2];
    public View[] toolViews = new View[2];

    public ToolGridBigViewHolder(@NonNull View itemView) {
        super(itemView);
        toolViews[0] = itemView.findViewById(R.id.tool_one);
        if (toolViews[0] != null) {
            titleViews[0] = toolViews[0].findViewById(R.id.tv_title);
            descViews[0] = toolViews[0].findViewById(R.id.tv_desc);
            iconViews[0] = toolViews[0].findViewById(R.id.iv_icon);
            bgViews[0] = toolViews[0].findViewById(R.id.iv_bg);
        }
        toolViews[1] = itemView.findViewById(R.id.tool_two);
        if (toolViews[1] != null) {
            titleViews[1] = toolViews[1].findViewById(R.id.tv_title);
            descViews[1] = toolViews[1].findViewById(R.id.tv_desc);
            iconViews[1] = toolViews[1].findViewById(R.id.iv_icon);
            bgViews[1] = toolViews[1].findViewById(R.id.iv_bg);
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
            // With no features, both slots still go through bindTool with null, which clears the
            // listener on their background views.
            bindTool(0, null, false);
            bindTool(1, null, false);
            return;
        }
        bindTool(0, features.get(0), homeData.cached);
        // Only two features are used. A list of one binds slot 0 and clears slot 1, and a third
        // feature is never shown.
        if (features.size() > 1) bindTool(1, features.get(1), homeData.cached);
        else bindTool(1, null, false);

    }

    /**
     * 根据工具索引返回对应的背景资源ID
     */
    public final int getBgResId(int index) {
        // Slot 1 gets the second default background. Any other index, including 0, gets the first.
        return index == 1 ? R.drawable.icon_big_func_bg_2 : R.drawable.icon_big_func_bg_1;
    }

    /**
     * 显示完整的大尺寸工具卡片（背景+图标+文本）
     */
    public final void bindFullTool(int index, FeaturesInfoEntity features, boolean isResCache) {
        // Cached data uses the feature's bundled background id. Fresh data loads the background
        // URL with Glide, or sets the slot's default when that URL is null.
        if (isResCache) {
            bgViews[index].setImageResource(features.getBgImageResId());
        } else {
            int bgResId = getBgResId(index);
            if (features.getBgImage() != null) {
                Glide.with(AppContextHolder.getContext()).load(features.getBgImage()).placeholder(bgResId).into(bgViews[index]);
            } else {
                bgViews[index].setImageResource(bgResId);
            }
        }

        titleViews[index].setVisibility(View.VISIBLE);
        descViews[index].setVisibility(View.VISIBLE);
        iconViews[index].setVisibility(View.VISIBLE);
        titleViews[index].setText(features.getTitle() != null ? features.getTitle() : "--");
        descViews[index].setText(features.getDesc() != null ? features.getDesc() : "");
        // The icon follows the same rule: the bundled id when cached, otherwise the icon URL or
        // the default tool drawable.
        if (isResCache) {
            iconViews[index].setImageResource(features.getResId());
        } else if (features.getIcon() != null) {
            Glide.with(AppContextHolder.getContext()).load(features.getIcon()).placeholder(R.drawable.home_tools_default).into(iconViews[index]);
        } else {
            iconViews[index].setImageResource(R.drawable.home_tools_default);
        }
    }

    /**
     * 仅显示背景图，隐藏标题、描述和图标
     */
    public final void bindBackgroundOnly(int index, FeaturesInfoEntity features, boolean isResCache) {
        if (isResCache) {
            bgViews[index].setImageResource(features.getBgImageResId());
        } else {
            int bgResId = getBgResId(index);
            if (features.getBgImage() != null) {
                Glide.with(AppContextHolder.getContext()).load(features.getBgImage()).placeholder(bgResId).into(bgViews[index]);
            } else {
                bgViews[index].setImageResource(bgResId);
            }
        }
        titleViews[index].setVisibility(View.GONE);
        descViews[index].setVisibility(View.GONE);
        iconViews[index].setVisibility(View.GONE);
    }

    public final void bindTool(int index, FeaturesInfoEntity features, boolean isResCache) {
        if (features == null) {
            bgViews[index].setOnClickListener(null);
            toolViews[index].setOnClickListener(null);
            return;
        }

        // A card shows only its background when it has no icon URL but does have a background URL.
        // An empty icon with a non-empty background gives a background-only card, while any icon
        // gives a full card. The test reads the URLs even when isResCache is true.
        boolean displayOnlyBg = TextUtils.isEmpty(features.getIcon())
                && !TextUtils.isEmpty(features.getBgImage());
        if (displayOnlyBg) {
            bindBackgroundOnly(index, features, isResCache);
        } else {
            bindFullTool(index, features, isResCache);
        }

        // The listener is attached to the whole slot and passes isResCache to handleItemClick as
        // the native flag.
        toolViews[index].setOnClickListener((view) -> onToolClick(features, isResCache, view));
    }

    private void onToolClick(FeaturesInfoEntity feature, boolean isResCache, View view) {
        handleItemClick(feature, isResCache);
    }
}
