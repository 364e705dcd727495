/*
 * Renders a home-screen row of two tool cards, where an empty slot hides its card and an
 * unavailable tool carries an "upcoming" badge. The constructor caches each card's children. bind
 * takes the first two entries of HomeData.features and calls bindTool with the cached flag.
 * bindTool sets the text, the local or Glide-loaded icon, the corner and upcoming badges, and the
 * ctl_tools click that ends in handleItemClick. Every state is set on each call because the holder
 * is recycled.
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

import org.jetbrains.annotations.NotNull;

/**
 * 首页工具布局：2 个工具
 */
public class ToolGridViewHolder extends IViewHolder {

    /**
     * Parallel per-slot arrays: index 0 is tool_one and index 1 is tool_two. Each child is looked
     * up inside its card, so both cards share the same child ids.
     */
    public View[] toolViews = new View[2];
    public TextView[] titleViews = new TextView[2];
    public TextView[] descViews = new TextView[2];
    public ImageView[] iconViews = new ImageView[2];
    public ImageView[] cornerViews = new ImageView[2];
    /**
     * Holds the per-card badge shown for tools that are not yet available.
     */
    public ImageView[] upcomingViews = new ImageView[2];

    public ToolGridViewHolder(@NonNull @NotNull View itemView) {
        super(itemView);
        toolViews[0] = itemView.findViewById(R.id.tool_one);
        // A missing card leaves every child entry for its slot null.
        if (toolViews[0] != null) {
            titleViews[0] = toolViews[0].findViewById(R.id.tv_title);
            descViews[0] = toolViews[0].findViewById(R.id.tv_desc);
            iconViews[0] = toolViews[0].findViewById(R.id.iv_icon);
            cornerViews[0] = toolViews[0].findViewById(R.id.iv_corner);
            upcomingViews[0] = toolViews[0].findViewById(R.id.iv_upcoming);
        }

        toolViews[1] = itemView.findViewById(R.id.tool_two);
        if (toolViews[1] != null) {
            titleViews[1] = toolViews[1].findViewById(R.id.tv_title);
            descViews[1] = toolViews[1].findViewById(R.id.tv_desc);
            iconViews[1] = toolViews[1].findViewById(R.id.iv_icon);
            cornerViews[1] = toolViews[1].findViewById(R.id.iv_corner);
            upcomingViews[1] = toolViews[1].findViewById(R.id.iv_upcoming);
        }
    }

    @Override
    public void bind(Object data) {
        // Non-HomeData input is ignored, and the cards keep their previous state.
        if (!(data instanceof HomeData)) return;
        HomeData homeData = (HomeData) data;
        List<FeaturesInfoEntity> tools = homeData.features;

        // A null or empty list empties both slots.
        if (tools == null || tools.size() == 0) {
            bindTool(0, null, false);
            bindTool(1, null, false);
            return;
        }

        // Only indices 0 and 1 are read. Example: one feature fills slot 0 with homeData.cached
        // and empties slot 1 with cached false.
        bindTool(0, tools.get(0), homeData.cached);
        if (tools.size() > 1) {
            bindTool(1, tools.get(1), homeData.cached);
        } else {
            bindTool(1, null, false);
        }
    }

    /**
     * Binds one slot (index 0 or 1). cached selects a local resource id over a remote URL and is
     * passed through to the click.
     */
    public final void bindTool(int index, FeaturesInfoEntity tool, boolean cached) {
        if (tool == null) {
            // INVISIBLE rather than GONE keeps the empty card's space, so the remaining card stays
            // in place. The ctl_tools listener is cleared so the blank slot does not react to
            // taps.
            toolViews[index].findViewById(R.id.shadow_layout).setVisibility(View.INVISIBLE);
            toolViews[index].findViewById(R.id.ctl_tools).setOnClickListener(null);
            return;
        }
        // Shown again here because this view may have been hidden by an earlier empty bind.
        toolViews[index].findViewById(R.id.shadow_layout).setVisibility(View.VISIBLE);

        // 标题
        titleViews[index].setText(tool.getTitle() != null ? tool.getTitle() : "--");
        // 描述
        descViews[index].setText(tool.getDesc() != null ? tool.getDesc() : "--");
        // 图标
        if (cached) {
            // Cached data carries a local drawable id, so nothing is fetched.
            iconViews[index].setImageResource(tool.getResId());
        } else {
            String icon = tool.getIcon();
            // A URL goes through Glide with home_tools_default as placeholder. With no URL, that
            // drawable is set directly.
            if (icon != null) {
                Glide.with(AppContextHolder.getContext())
                        .load(icon)
                        .placeholder(R.drawable.home_tools_default)
                        .into(iconViews[index]);
            } else {
                iconViews[index].setImageResource(R.drawable.home_tools_default);
            }
        }

        // 角标
        if (tool.getCorner() != null) {
            // A resource id of 0 means the corner has no icon, so the badge is hidden, as it is
            // for a null corner. The lookup runs twice.
            if (getCornerIconRes(tool.getCorner()) != 0) {
                cornerViews[index].setImageResource(getCornerIconRes(tool.getCorner()));
                cornerViews[index].setVisibility(View.VISIBLE);
            } else {
                cornerViews[index].setVisibility(View.GONE);
            }
        } else {
            cornerViews[index].setVisibility(View.GONE);
        }
        // upcoming
        if (!tool.isAvailable()) {
            // The upcoming badge only changes what is shown. The click listener below is still
            // attached, so an unavailable tool still reaches handleItemClick.
            upcomingViews[index].setImageResource(R.drawable.home_upcoming);
            upcomingViews[index].setVisibility(View.VISIBLE);

        } else {
            // Hidden explicitly so a recycled holder does not keep the badge from an earlier
            // unavailable tool.
            upcomingViews[index].setVisibility(View.GONE);
        }
        // 点击
        toolViews[index].findViewById(R.id.ctl_tools).setOnClickListener(view -> onCardClick(tool, cached, view));
    }

    /**
     * The tapped view is unused. The tool and cached flag captured at bind time are forwarded.
     */
    private void onCardClick(FeaturesInfoEntity tool, boolean cached, View view) {
        handleItemClick(tool, cached);
    }
}
