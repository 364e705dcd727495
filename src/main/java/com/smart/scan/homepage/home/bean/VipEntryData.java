/*
 * Holds one VIP entry from a config. getLink and getStatisticsType serve the Feature and AdEntity
 * interfaces. tabType is the one field a caller can change after the object exists.
 */
package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

/**
 * The VIP promotion row of a config: text, icon image, button image and the page it opens.
 */
@NotProguard
public class VipEntryData implements Feature, AdEntity {
    private String text;
    private String image;
    private String button;
    private String link;
    private String clickEvent;
    private String statisticsType;
    private String tabType;

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getButton() {
        return button;
    }

    @Override
    public String getLink() {
        return link;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    @Override
    public String getStatisticsType() {
        return statisticsType;
    }

    public String getTabType() {
        return tabType;
    }

    /**
     * This is the only setter, so tabType is the one value callers may reassign; every other field
     * keeps its first value.
     */
    public void setTabType(String tabType) {
        this.tabType = tabType;
    }
}
