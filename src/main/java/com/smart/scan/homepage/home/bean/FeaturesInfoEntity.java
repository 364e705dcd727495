package com.smart.scan.homepage.home.bean;

import android.text.TextUtils;

import com.lib.base.annotation.NotProguard;

import java.util.Iterator;
import java.util.List;

/**
 * One feature entry of the home, tool or mine config: what it shows (title, desc, icon, badge),
 * how the home list lays it out (style, category) and where a tap leads (link, or its
 * sub-features). resId/bgImageResId are bundled icons resolved from the title; groupType,
 * groupName and tabType are filled in by the app.
 */
@NotProguard
public class FeaturesInfoEntity implements Entity, Feature, AdEntity {
    private String title;
    private String desc;
    private String icon;
    private String bgImage;
    private String link;
    private String type;
    private String category;
    private String corner;
    private int style;
    private String statisticsType;
    private boolean available = true;
    private boolean hideWhenNotSupport;
    private List<FeaturesInfoEntity> subFeatures;

    private int resId;
    private int bgImageResId;
    private String tabType;
    private String groupType;
    private String groupName;

    @Override
    public boolean valid() {
        return !TextUtils.isEmpty(title);
    }

    /**
     * Drops null, invalid and (without AR support) hidden MEASURE sub-features; an emptied list
     * becomes null.
     */
    public void filterEmpty(boolean supportAr) {
        if (subFeatures == null) {
            return;
        }
        Iterator<FeaturesInfoEntity> iterator = subFeatures.iterator();
        while (iterator.hasNext()) {
            FeaturesInfoEntity sub = iterator.next();
            if (sub == null || !sub.valid()
                    || (!supportAr && TextUtils.equals("MEASURE", sub.getType()) && sub.hideWhenNotSupport())) {
                iterator.remove();
            }
        }
        if (subFeatures.isEmpty()) {
            subFeatures = null;
        }
    }

    public boolean hideWhenNotSupport() {
        return hideWhenNotSupport;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getBgImage() {
        return bgImage;
    }

    @Override
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getCorner() {
        return corner;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public String getStatisticsType() {
        return statisticsType;
    }

    public boolean isAvailable() {
        return available;
    }

    public List<FeaturesInfoEntity> getSubFeatures() {
        return subFeatures;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getBgImageResId() {
        return bgImageResId;
    }

    public void setBgImageResId(int bgImageResId) {
        this.bgImageResId = bgImageResId;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
