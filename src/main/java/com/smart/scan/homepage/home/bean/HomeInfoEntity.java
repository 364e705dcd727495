/*
 * Holds the home screen's configuration as plain fields with getters and setters: feature and
 * banner lists, languages, AR settings, VIP upgrade and entry data, tabs, menus, contact and
 * filing info, and assorted mode flags and times. valid() treats the object as usable only while
 * the feature list is non-null. filterEmpty prunes the feature and banner lists in place. It drops
 * null or invalid items and, on devices without AR support, measurement items flagged to hide,
 * then turns a list left empty into null, so a call that removes every feature also makes valid()
 * false. Every other field is returned exactly as set.
 */
package com.smart.scan.homepage.home.bean;

import android.text.TextUtils;

import com.lib.account.data.UpgradeVip;
import com.lib.base.annotation.NotProguard;
import com.lib.service_armeasure.IArMeasureService;
import com.smart.scan.shortcut.DynamicShortcutData;

import java.util.Iterator;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * 首页对应的所有数据模型
 */
@NotProguard
public class HomeInfoEntity implements Entity {
    private List<FeaturesInfoEntity> features;
    private List<BannersInfoEntity> banners;
    /**
     * Languages, menus and tabs are not touched by filterEmpty.
     */
    private List<InputLanguage> languages;
    private DataModel models;
    private ArCoreData arCore;
    private ArCoreData arCoreHW;
    private UpgradeVip upgradeVip;
    private String searchLink;
    private boolean grouponMode = false;
    private boolean trialMode;
    private List<DynamicShortcutData> menus;
    /**
     * Stays 0 unless setRetainTime is called.
     */
    private long retainTime = 0;

    private List<BottomTabData> tabs;
    private VipEntryData vipEntry = null;
    private ContactData contact = null;
    private FilingData beian = null;
    private AlgoFilingData algoBeian = null;
    private long trialTime;
    private String notice = null;

    /**
     * Both modes stay 0 unless their setters are called.
     */
    private int chargeMode = 0;
    private int parentMode = 0;
    /**
     * Same element type as banners, but filterEmpty does not prune this list.
     */
    private List<BannersInfoEntity> entries = null;

    private boolean useLocal = false;

    @Override
    public boolean valid() {
        // Checks only that features is non-null; an empty list still counts as valid until
        // filterEmpty has turned it into null.
        return features != null;
    }

    public void filterEmpty() {
        // AR support is read once and applied to both lists; a missing service counts as no
        // support.
        IArMeasureService arMeasureService = IArMeasureService.opt();
        boolean supportAr = arMeasureService != null && arMeasureService.supportAr(AppContextHolder.getContext());
        if (features != null) {
            // Removal goes through the iterator, so the list given to setFeatures must support
            // remove; a fixed-size or unmodifiable list would throw UnsupportedOperationException
            // here.
            Iterator<FeaturesInfoEntity> iterator = features.iterator();
            while (iterator != null && iterator.hasNext()) {
                FeaturesInfoEntity feature = iterator.next();
                if (feature == null) {
                    iterator.remove();
                    continue;
                }
                // The measurement check comes before feature.filterEmpty, so a feature hidden for
                // lack of AR is dropped without its own contents being filtered.
                if (TextUtils.equals("MEASURE", feature.getType())) {
                    if (!supportAr && feature.hideWhenNotSupport()) {
                        iterator.remove();
                        continue;
                    }
                }
                // Each remaining feature filters its own contents with the same AR flag and is
                // dropped if that leaves it invalid.
                feature.filterEmpty(supportAr);
                if (!feature.valid()) {
                    iterator.remove();
                }
            }

            // Example: the list [null, a MEASURE feature with hideWhenNotSupport] on a device
            // without AR loses both items, so features becomes null and valid() returns false.
            if (features.size() == 0) {
                features = null;
            }
        }
        if (banners != null) {
            Iterator<BannersInfoEntity> iterator = banners.iterator();
            while (iterator != null && iterator.hasNext()) {
                BannersInfoEntity banner = iterator.next();
                // Unlike features, banners are checked for validity before the AR rule and are
                // never asked to filter their own contents.
                if (banner == null || !banner.valid()) {
                    iterator.remove();
                    continue;
                }
                if (TextUtils.equals("MEASURE", banner.getType())) {
                    if (!supportAr && banner.hideWhenNotSupport()) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // An emptied banner list is nulled as well, but this does not affect valid(), which
            // looks only at features.
            if (banners.size() == 0) {
                banners = null;
            }
        }
    }

    public void setFeatures(List<FeaturesInfoEntity> features) {
        this.features = features;
    }

    public List<FeaturesInfoEntity> getFeatures() {
        return features;
    }

    public void setBanners(List<BannersInfoEntity> banners) {
        this.banners = banners;
    }

    public List<BannersInfoEntity> getBanners() {
        return banners;
    }

    public void setLanguages(List<InputLanguage> languages) {
        this.languages = languages;
    }

    public List<InputLanguage> getLanguages() {
        return languages;
    }

    public ArCoreData getArCore() {
        return arCore;
    }

    public void setArCore(ArCoreData arCore) {
        this.arCore = arCore;
    }

    public ArCoreData getArCoreHW() {
        return arCoreHW;
    }

    public void setArCoreHW(ArCoreData arCoreHW) {
        this.arCoreHW = arCoreHW;
    }

    public UpgradeVip getUpgradeVip() {
        return upgradeVip;
    }

    public void setUpgradeVip(UpgradeVip upgradeVip) {
        this.upgradeVip = upgradeVip;
    }

    public DataModel getModels() {
        return models;
    }

    public void setModels(DataModel models) {
        this.models = models;
    }

    public String getSearchLink() {
        return searchLink;
    }

    public void setSearchLink(String searchLink) {
        this.searchLink = searchLink;
    }

    public boolean isGrouponMode() {
        return grouponMode;
    }

    public void setGrouponMode(boolean grouponMode) {
        this.grouponMode = grouponMode;
    }

    public boolean isTrialMode() {
        return trialMode;
    }

    public void setTrialMode(boolean trialMode) {
        this.trialMode = trialMode;
    }

    public List<DynamicShortcutData> getMenus() {
        return menus;
    }

    public void setMenus(List<DynamicShortcutData> menus) {
        this.menus = menus;
    }

    public List<BottomTabData> getTabs() {
        return tabs;
    }

    public void setTabs(List<BottomTabData> tabs) {
        this.tabs = tabs;
    }

    public long getRetainTime() {
        return retainTime;
    }

    public void setRetainTime(long retainTime) {
        this.retainTime = retainTime;
    }

    public VipEntryData getVipEntry() {
        return vipEntry;
    }

    public void setVipEntry(VipEntryData vipEntry) {
        this.vipEntry = vipEntry;
    }

    public ContactData getContact() {
        return contact;
    }

    public void setContact(ContactData contact) {
        this.contact = contact;
    }

    public FilingData getBeian() {
        return beian;
    }

    public AlgoFilingData getAlgoBeian() {
        return algoBeian;
    }

    public void setAlgoBeian(AlgoFilingData algoBeian) {
        this.algoBeian = algoBeian;
    }

    public void setBeian(FilingData beian) {
        this.beian = beian;
    }

    public long getTrialTime() {
        return trialTime;
    }

    public void setTrialTime(long trialTime) {
        this.trialTime = trialTime;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setChargeMode(int chargeMode) {
        this.chargeMode = chargeMode;
    }

    public int getChargeMode() {
        return chargeMode;
    }

    public int getParentMode() {
        return parentMode;
    }

    public void setParentMode(int parentMode) {
        this.parentMode = parentMode;
    }

    public List<BannersInfoEntity> getEntries() {
        return entries;
    }

    public void setEntries(List<BannersInfoEntity> entries) {
        this.entries = entries;
    }

    public boolean isUseLocal() {
        return useLocal;
    }

    public void setUseLocal(boolean useLocal) {
        this.useLocal = useLocal;
    }
}
