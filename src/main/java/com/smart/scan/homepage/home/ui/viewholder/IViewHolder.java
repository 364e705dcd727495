/*
 * Base class for the home list's view holders. It defines the view type constants and the abstract
 * bind that each subclass implements for its own data. It also holds the tab type and activity,
 * which callers set before clicks happen. handleItemClick is the shared click path for feature
 * tiles: it either opens a sub-feature screen or navigates directly. getCornerIconRes maps a
 * corner label to a badge drawable.
 */
package com.smart.scan.homepage.home.ui.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.service.data.WlbEvent;
import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;
import com.smart.scan.homepage.home.ui.activity.SubFeaturesActivity;

import java.util.List;

import util.UrlParamUtils;
import util.ClickGuard;

import service.ServiceLocator;

import home.func.ToolNavigator;

import org.jetbrains.annotations.NotNull;

public abstract class IViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_BANNER = 2;
    public static final int VIEW_TYPE_LINE = 3;
    public static final int VIEW_TYPE_FOUR_GRID = 4;
    public static final int VIEW_TYPE_NORMAL = 5;
    public static final int VIEW_TYPE_FOUR_GRID_WITH_TITLE = 6;
    public static final int VIEW_TYPE_TOOL_GRID_BIG = 7;
    public static final int VIEW_TYPE_SECTION_HEADER = 8;
    public static final int VIEW_TYPE_SECTION_FOOTER = 9;
    public static final int VIEW_TYPE_EXTRA_ITEM = 11;
    public static final int VIEW_TYPE_EXTRA_GRID = 12;
    public static final int VIEW_TYPE_EXTRA_BANNER = 13;
    public static final int VIEW_TYPE_EXTRA_TITLE = 14;
    public static final int VIEW_TYPE_EXTRA_LINE = 15;
    public static final int VIEW_TYPE_EXTRA_NORMAL = 16;
    public static final int VIEW_TYPE_EXTRA_TOOL = 17;
    public static final int VIEW_TYPE_EXTRA_SHORTCUT = 18;
    public static final int VIEW_TYPE_EXTRA_FOOTER = 19;

    /**
     * Set through setTabType and copied into features and click events. It stays null until set.
     */
    public String tabType;
    public FragmentActivity activity;

    public IViewHolder(@NonNull @NotNull View itemView) {
        super(itemView);
    }

    public abstract void bind(Object data);

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the exact, case-sensitive strings "HOT" and "NEW" map to badges. Null, empty or any
     * other value returns 0, so "hot" gives 0.
     */
    public int getCornerIconRes(String cornerType) {

        if (TextUtils.isEmpty(cornerType)) {
            return 0;
        }

        if (cornerType.equals("HOT")) {
            return R.drawable.home_corner_hot;
        } else if (cornerType.equals("NEW")) {
            return R.drawable.home_corner_new;
        } else {
            return 0;
        }
    }

    public void handleItemClick(FeaturesInfoEntity feature, boolean isNative) {
        // Rapid repeated taps are dropped before any event is built or any navigation happens.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (feature != null) {
            List<FeaturesInfoEntity> subFeatures = feature.getSubFeatures();
            feature.setTabType(tabType);
            // A null or empty statistics type becomes an empty element string in the click event.
            WlbEvent wlbEvent = new WlbEvent.Builder("click")
                    .setElement(TextUtils.isEmpty(feature.getStatisticsType()) ? "" : feature.getStatisticsType())
                    .setTabType(tabType)
                    .build();
            // A feature with children opens SubFeaturesActivity, passing "1" or "0" for the native
            // flag and the link's key_check_vip parameter, and the click event is sent here.
            // Otherwise the event goes to ToolNavigator.openFeature together with the feature.
            if (subFeatures != null && subFeatures.size() > 0) {
                SubFeaturesActivity.openSubFeatures(feature, isNative ? "1" : "0", UrlParamUtils.getParam(feature.getLink(), "key_check_vip"));
                ServiceLocator.getInstance().sendEvent(wlbEvent);
            } else {
                ToolNavigator.openFeature(feature, activity, wlbEvent, feature.getStatisticsType());
            }
        }
    }
}
