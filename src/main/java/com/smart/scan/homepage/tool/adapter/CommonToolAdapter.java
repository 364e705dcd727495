/*
 * Base RecyclerView adapter that keeps a flat list of row objects and maps each object's class to
 * a row layout and view holder. setData clears the rows on valid home info and leaves refilling to
 * the onDataUpdated hook. Subclasses can use helpers such as groupByCategory and addBanners in
 * that hook. addBanners also records bannerPosition, so the fragment can find the banner row when
 * it reports impressions. Every created holder gets the activity and the tab type "tool" before it
 * is bound.
 */
package com.smart.scan.homepage.tool.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.BannersInfoEntity;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;
import com.smart.scan.homepage.home.bean.HomeInfoEntity;
import com.smart.scan.homepage.home.ui.viewholder.BannerViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.IViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.LineViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.NormalViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.TitleViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.VipEntryOneImgViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.VipEntryViewHolder;
import com.smart.scan.homepage.tool.bean.ToolInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.home.HomeDataCache;

import homeitems.SpacerItem;
import app.home2.HomeData;

public abstract class CommonToolAdapter extends RecyclerView.Adapter<IViewHolder> {
    public static final int TYPE_HEADER = 0;

    /**
     * Rows in display order; the class of each element decides its view type in resolveViewType.
     */
    public final ArrayList<Object> items;
    public FragmentActivity activity;
    /**
     * Index of the banner row in items, or -1 while no banner has been added.
     */
    public int bannerPosition = -1;

    public CommonToolAdapter(FragmentActivity lifecycle) {
        this.activity = lifecycle;
        this.items = new ArrayList<>();
    }

    /**
     * Reorders features in place so entries of one category sit together. Categories keep the
     * order of their first appearance, and entries keep their original order inside each category;
     * for example categories A, B, A become A, A, B. Null or empty input is left unchanged.
     */
    public void groupByCategory(List<FeaturesInfoEntity> features) {
        if (features == null || features.isEmpty()) {
            return;
        }

        List<String> categories = new ArrayList<>();
        Map<String, List<FeaturesInfoEntity>> featuresListMap = new HashMap<>();
        int size = features.size();
        for (int i = 0; i < size; ++i) {
            FeaturesInfoEntity features1 = features.get(i);
            // Features with no category share one group under "".
            String category = TextUtils.isEmpty(features1.getCategory()) ? "" : features1.getCategory();
            if (!categories.contains(category)) {
                categories.add(category);
            }
            List<FeaturesInfoEntity> featuresInfoEntities = featuresListMap.get(category);
            if (featuresInfoEntities == null) {
                featuresInfoEntities = new ArrayList<>();
            }
            featuresInfoEntities.add(features1);
            featuresListMap.put(category, featuresInfoEntities);
        }

        List<FeaturesInfoEntity> newFeatures = new ArrayList<>();
        for (String category : categories) {
            List<FeaturesInfoEntity> featuresInfoEntities = featuresListMap.get(category);
            if (featuresInfoEntities == null || featuresInfoEntities.isEmpty()) {
                continue;
            }

            newFeatures.addAll(featuresInfoEntities);
        }

        // The caller's list object is overwritten, so every holder of that list sees the new
        // order.
        features.clear();
        features.addAll(newFeatures);
    }

    /**
     * Adds a banner row and a separator object only when the cache holds banners. homeInfoEntity
     * must be non-null, because its isUseLocal flag is copied onto the row.
     */
    public void addBanners(HomeInfoEntity homeInfoEntity) {
        final List<BannersInfoEntity> cacheBanners = HomeDataCache.getBanners();
        if (cacheBanners != null && cacheBanners.size() != 0) {
            //首页banner
            HomeData bannerData = new HomeData();
            bannerData.banners = cacheBanners;
            // Code 2 makes resolveViewType return 2, which onCreateViewHolder turns into a
            // BannerViewHolder.
            bannerData.code = 2;
            bannerData.cached = homeInfoEntity.isUseLocal();
            items.add(bannerData);
            // Taken before the separator is appended, so it points at the banner row itself; if
            // items was empty, the value is 0.
            bannerPosition = items.size() - 1;
            Object spacerData = new SpacerItem();
            items.add(spacerData);
        }
    }

    /**
     * Hook for subclasses to refill items after setData has cleared them; the base version adds
     * nothing.
     */
    public void onDataUpdated(HomeInfoEntity result, ToolInfoEntity tools) {}

    public int getBannerPosition() {
        return bannerPosition;
    }

    @NonNull
    public abstract IViewHolder createHeaderViewHolder(@NonNull ViewGroup parent);

    public void setData(HomeInfoEntity result, ToolInfoEntity tools) {
        // Null or invalid home info keeps the previous rows and skips the hook.
        if (result != null && result.valid()) {
            this.items.clear();
            this.bannerPosition = -1;
            this.onDataUpdated(result, tools);
        }
    }

    @Override
    public int getItemCount() {
        // Counts one position more than items holds. resolveViewType gives that last position type
        // 1, and onBindViewHolder leaves it unbound.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    /**
     * HomeData rows return their own code, String rows return 6 and SpacerItem rows return 17. Any
     * other object, and any position outside items such as the extra one from getItemCount,
     * returns 1.
     */
    public final int resolveViewType(int position) {
        if (position >= 0 && position < items.size()) {
            if (items.get(position) instanceof HomeData) {
                return ((HomeData) items.get(position)).code;
            }

            if (items.get(position) instanceof String) {
                return 6;
            }

            if (items.get(position) instanceof SpacerItem) {
                return 17;
            }
        }
        return 1;
    }

    @NonNull
    @Override
    public IViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IViewHolder holder;
        if (viewType == TYPE_HEADER) {
            holder = createHeaderViewHolder(parent);
        } else if (viewType == 2) {
            holder = new BannerViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout__banner_item, parent, false));
        } else if (viewType == 13) {
            holder = new VipEntryViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_vip_entry, parent, false));
        } else if (viewType == 18) {
            holder = new VipEntryOneImgViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_vip_entry_one_img, parent, false));
        } else if (viewType == 6) {
            holder = new TitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_title_item, parent, false));
        } else if (viewType == 17) {
            holder = new LineViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_line_item, parent, false));
        } else {
            holder = new NormalViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_normal_item, parent, false));
        }
        holder.setActivity(activity);
        holder.setTabType("tool");

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder holder, int position) {
        // Positions past items and null rows leave the holder as it was created.
        if (holder == null || position < 0 || position >= items.size()) {
            return;
        }
        Object data = items.get(position);
        if (data == null) {
            return;
        }
        holder.bind(data);
    }

}
