package com.smart.scan.api.bean;

import com.lib.base.annotation.NotProguard;
import com.smart.scan.homepage.home.bean.BannersInfoEntity;
import com.smart.scan.homepage.home.bean.Entity;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;

import java.util.Iterator;
import java.util.List;

/**
 * The mine page config (/app/config/mine): its feature entries and banners. useLocal marks the
 * bundled default.
 */
@NotProguard
public class MineInfoData implements Entity {
    private List<FeaturesInfoEntity> features;
    private List<BannersInfoEntity> banners;
    private boolean useLocal = false;

    @Override
    public boolean valid() {
        return features != null || banners != null;
    }

    /** Drops null and invalid entries; an emptied list becomes null. */
    public void filterEmpty() {
        if (features != null) {
            Iterator<FeaturesInfoEntity> iterator = features.iterator();
            while (iterator.hasNext()) {
                FeaturesInfoEntity feature = iterator.next();
                if (feature == null || !feature.valid()) {
                    iterator.remove();
                }
            }
            if (features.isEmpty()) {
                features = null;
            }
        }
        if (banners != null) {
            Iterator<BannersInfoEntity> iterator = banners.iterator();
            while (iterator.hasNext()) {
                BannersInfoEntity banner = iterator.next();
                if (banner == null || !banner.valid()) {
                    iterator.remove();
                }
            }
            if (banners.isEmpty()) {
                banners = null;
            }
        }
    }

    public List<FeaturesInfoEntity> getFeatures() {
        return features;
    }

    public List<BannersInfoEntity> getBanners() {
        return banners;
    }

    public boolean isUseLocal() {
        return useLocal;
    }

    public void setUseLocal(boolean useLocal) {
        this.useLocal = useLocal;
    }
}
