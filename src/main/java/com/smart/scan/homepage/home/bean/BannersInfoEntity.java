/*
 * Banner data from the home config. It counts as showable when it has an image URL or a nonzero
 * bundled resource id. It acts as an Entity for validity, as a Feature for its statistics type and
 * as an AdEntity for its link. App code can also set the link, action, click event, resId and tab
 * type.
 */
package com.smart.scan.homepage.home.bean;

import android.text.TextUtils;

import com.lib.base.annotation.NotProguard;

/**
 * One banner of the home config: a remote image (or a bundled resId) that opens its link.
 */
@NotProguard
public class BannersInfoEntity implements Entity, Feature, AdEntity {
    private String image;
    private String link;
    private String type;
    private int action;
    private String clickEvent;
    private String statisticsType;
    private boolean hideWhenNotSupport;

    /**
     * 0 means no bundled image, and valid then depends on image alone.
     */
    private int resId;
    private String tabType;

    @Override
    public boolean valid() {
        // For example a null image with resId 0 is invalid, while an empty image with a nonzero
        // resId still passes.
        return !TextUtils.isEmpty(image) || resId != 0;
    }

    public boolean hideWhenNotSupport() {
        return hideWhenNotSupport;
    }

    public String getImage() {
        return image;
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

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    public String getStatisticsType() {
        return statisticsType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }
}
