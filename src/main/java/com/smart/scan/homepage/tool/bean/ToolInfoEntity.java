/*
 * Holds the tool feature list and a useLocal flag. filterEmpty prunes the list in place and turns
 * an emptied list into null, which is exactly what valid() tests.
 */
package com.smart.scan.homepage.tool.bean;

import android.text.TextUtils;

import com.lib.base.annotation.NotProguard;
import com.lib.service_armeasure.IArMeasureService;
import com.smart.scan.homepage.home.bean.Entity;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;

import java.util.Iterator;
import java.util.List;

import appcontext.AppContextHolder;

@NotProguard
public class ToolInfoEntity implements Entity {
    private List<FeaturesInfoEntity> features;
    private boolean useLocal = false;

    /**
     * Removes null entries, then MEASURE entries marked to hide when the device lacks AR
     * measuring. Every remaining entry then prunes itself, and any entry left invalid is removed.
     */
    public void filterEmpty() {
        IArMeasureService arMeasureService = IArMeasureService.opt();
        // A missing measure service counts as no AR support.
        boolean supportArMeasure = arMeasureService != null && arMeasureService.supportAr(AppContextHolder.getContext());
        if (features != null) {
            Iterator<FeaturesInfoEntity> iterator = features.iterator();
            while (iterator != null && iterator.hasNext()) {
                FeaturesInfoEntity infoEntity = iterator.next();
                if (infoEntity == null) {
                    iterator.remove();
                    continue;
                }

                if (TextUtils.equals("MEASURE", infoEntity.getType())
                        && !supportArMeasure
                        && infoEntity.hideWhenNotSupport()) {
                    iterator.remove();
                    continue;
                }

                infoEntity.filterEmpty(supportArMeasure);
                if (!infoEntity.valid()) {
                    iterator.remove();
                }
            }

            // An emptied list becomes null, so valid() then reports false.
            if (features.size() == 0) {
                features = null;
            }
        }
    }

    public List<FeaturesInfoEntity> getFeatures() {
        return features;
    }

    public boolean isUseLocal() {
        return useLocal;
    }

    public void setFeatures(List<FeaturesInfoEntity> features) {
        this.features = features;
    }

    public void setUseLocal(boolean useLocal) {
        this.useLocal = useLocal;
    }

    @Override
    public boolean valid() {
        return features != null;
    }
}
