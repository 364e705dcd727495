/*
 * Mine-tab config (/app/config/mine, bundled data/def_mine.json): feature groups and banners, plus a useLocal
 * flag for bundled data. filterEmpty prunes both lists in place like the home and tool configs.
 */
package com.smart.scan.api.bean;

import android.text.TextUtils;

import com.lib.service_armeasure.IArMeasureService;
import com.smart.scan.homepage.home.bean.BannersInfoEntity;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;

import java.util.Iterator;
import java.util.List;

import appcontext.AppContextHolder;

public class MineInfoData {
    private List<FeaturesInfoEntity> features;
    private List<BannersInfoEntity> banners;
    private boolean useLocal = false;

    public void filterEmpty() {
        IArMeasureService arMeasureService = IArMeasureService.opt();
        boolean supportAr = arMeasureService != null && arMeasureService.supportAr(AppContextHolder.getContext());
        if (features != null) {
            Iterator<FeaturesInfoEntity> iterator = features.iterator();
            while (iterator.hasNext()) {
                FeaturesInfoEntity feature = iterator.next();
                if (feature == null || (TextUtils.equals("MEASURE", feature.getType()) && !supportAr
                        && feature.hideWhenNotSupport())) {
                    iterator.remove();
                    continue;
                }
                feature.filterEmpty(supportAr);
                if (!feature.valid()) {
                    iterator.remove();
                }
            }
            if (features.size() == 0) {
                features = null;
            }
        }
        if (banners != null) {
            Iterator<BannersInfoEntity> iterator = banners.iterator();
            while (iterator.hasNext()) {
                BannersInfoEntity banner = iterator.next();
                if (banner == null || !banner.valid() || (TextUtils.equals("MEASURE", banner.getType()) && !supportAr
                        && banner.hideWhenNotSupport())) {
                    iterator.remove();
                }
            }
            if (banners.size() == 0) {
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
