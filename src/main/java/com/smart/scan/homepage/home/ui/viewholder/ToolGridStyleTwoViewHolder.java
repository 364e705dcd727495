/*
 * Renders a home-screen row of two tool cards from the feature list carried by HomeData. The
 * constructor finds each card's child views once. bind picks the first two features and hands each
 * to bindTool together with the data's cached flag. bindTool fills the text, chooses a local or
 * remote icon and a corner badge, then wires the card's clicks to handleItemClick from
 * IViewHolder. Because holders are reused, every visibility and listener is set again on each
 * bind.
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
public class ToolGridStyleTwoViewHolder extends IViewHolder {

    /**
     * Parallel arrays indexed by slot: 0 is the tool_one card and 1 is tool_two. Children are
     * searched inside their own card, so both cards can share child ids such as tv_title.
     */
    public View[] toolViews = new View[2];
    public TextView[] titleViews = new TextView[2];
    public TextView[] descViews = new TextView[2];
    public ImageView[] iconViews = new ImageView[2];
    public ImageView[] cornerViews = new ImageView[2];

    public ToolGridStyleTwoViewHolder(@NonNull @NotNull View itemView) {
        super(itemView);
        toolViews[0] = itemView.findViewById(R.id.tool_one);
        // If a card is absent from the inflated layout, every child entry for that slot stays
        // null.
        if (toolViews[0] != null)  {
            titleViews[0] = toolViews[0].findViewById(R.id.tv_title);
            descViews[0] = toolViews[0].findViewById(R.id.tv_desc);
            iconViews[0] = toolViews[0].findViewById(R.id.iv_icon);
            cornerViews[0] = toolViews[0].findViewById(R.id.iv_corner);
        }

        toolViews[1] = itemView.findViewById(R.id.tool_two);
        if (toolViews[1] != null) {
            titleViews[1] = toolViews[1].findViewById(R.id.tv_title);
            descViews[1] = toolViews[1].findViewById(R.id.tv_desc);
            iconViews[1] = toolViews[1].findViewById(R.id.iv_icon);
            cornerViews[1] = toolViews[1].findViewById(R.id.iv_corner);
        }
    }

    @Override
    public void bind(Object data) {
        // Any object other than HomeData is ignored, and the cards keep what they showed before.
        if (!(data instanceof HomeData)) return;
        HomeData homeData = (HomeData) data;
        List<FeaturesInfoEntity> tools = homeData.features;

        // A null or empty feature list clears both slots.
        if (tools == null || tools.size() == 0) {
            bindTool(0, null, false);
            bindTool(1, null, false);
            return;
        }

        // Only the first two features are used and any further entries are ignored. Example: with
        // a one-element list, slot 0 gets that feature and homeData.cached, and slot 1 is cleared
        // with cached false.
        bindTool(0, tools.get(0), homeData.cached);
        if (tools.size() > 1) {
            bindTool(1, tools.get(1), homeData.cached);
        } else {
            bindTool(1, null, false);
        }
    }

    /**
     * Fills slot index, which must be 0 or 1. The cached flag picks the icon source and is also
     * passed on to the click handler.
     */
    public final void bindTool(int index, FeaturesInfoEntity tool, boolean cached) {
        // For a null tool both click listeners are removed, the texts and icon fall back to their
        // defaults and the corner is hidden.
        if (tool == null) {
            toolViews[index].setOnClickListener(null);
            toolViews[index].findViewById(R.id.shadow_layout).setOnClickListener(null);
            titleViews[index].setText("--");
            descViews[index].setText("--");
            Glide.with(AppContextHolder.getContext()).clear(iconViews[index]);
            iconViews[index].setImageResource(R.drawable.home_tools_default);
            cornerViews[index].setVisibility(View.GONE);
            return;
        }

        // 标题
        titleViews[index].setText(tool.getTitle() != null ? tool.getTitle() : "--");
        // 描述
        descViews[index].setText(tool.getDesc() != null ? tool.getDesc() : "--");
        // 图标
        if (cached) {
            // Cached entries carry a local drawable id, so no network load is made.
            iconViews[index].setImageResource(tool.getResId());
        } else {
            String icon = tool.getIcon();
            // A non-null icon URL is loaded with Glide into this slot's image view, with
            // home_tools_default as placeholder. With no URL, the default drawable is set
            // directly.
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
            // getCornerIconRes returning 0 means the corner value has no icon, so the badge is
            // hidden as it is for a null corner. The lookup runs twice: once to test, once to set.
            if (getCornerIconRes(tool.getCorner()) != 0) {
                cornerViews[index].setImageResource(getCornerIconRes(tool.getCorner()));
                cornerViews[index].setVisibility(View.VISIBLE);
            } else {
                cornerViews[index].setVisibility(View.GONE);
            }
        } else {
            cornerViews[index].setVisibility(View.GONE);
        }

        // 点击
        toolViews[index].findViewById(R.id.shadow_layout).setOnClickListener(view -> onShadowClick(tool, cached, view));
        // The shadow_layout child and the card itself each get a listener that captures this tool
        // and flag, so tapping either reaches handleItemClick. Binding another tool replaces both
        // listeners.
        toolViews[index].setOnClickListener(view -> onToolClick(tool, cached, view));
    }

    /**
     * The clicked view is unused. Both handlers forward the same arguments.
     */
    private void onShadowClick(FeaturesInfoEntity tool, boolean cached, View view) {
        handleItemClick(tool, cached);
    }

    private void onToolClick(FeaturesInfoEntity tool, boolean cached, View view) {
        handleItemClick(tool, cached);
    }
}
