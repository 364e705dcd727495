/*
 * Holds the home configuration in memory, loading it on first use from the "home" key-value store
 * or from DefaultData defaults, and normalizes its feature group labels before caching. Each
 * getter reads the cached entity and falls back to defaults or null for missing parts.
 * saveHomeInfo persists a valid server copy, pushes its VIP, trial and shortcut settings to other
 * services, and clears the static cache so the next read reloads from storage. Mine and tool
 * entities reuse the same group normalization.
 */
package app.home;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.smart.scan.R;
import com.smart.scan.api.bean.MineInfoData;
import com.smart.scan.homepage.home.bean.AlgoFilingData;
import com.smart.scan.homepage.home.bean.ArCoreData;
import com.smart.scan.homepage.home.bean.BannersInfoEntity;
import com.smart.scan.homepage.home.bean.ContactData;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;
import com.smart.scan.homepage.home.bean.FilingData;
import com.smart.scan.homepage.home.bean.HomeInfoEntity;
import com.smart.scan.homepage.home.bean.InputLanguage;
import com.smart.scan.homepage.home.model.DefaultData;
import com.smart.scan.homepage.tool.bean.ToolInfoEntity;
import com.smart.scan.platform.ScanPlatform;
import com.smart.scan.shortcut.DynamicShortcutManager;

import java.util.ArrayList;
import java.util.List;

import app.scan.constant.GroupNameResolver;
import appcontext.AppContextHolder;
import app.util.CollectionUtils;
import utils.KeyValueStore;
import util.UrlParamUtils;
import service.ServiceLocator;
import links.VipLinks;
import trial.TrialManager;

public class HomeDataCache {

    /**
     * Shared static cache: null means the next getHomeInfo reloads from storage. saveHomeInfo
     * resets it to null.
     */
    public static HomeInfoEntity cachedInfo;

    public static HomeInfoEntity getHomeInfo() {
        if (cachedInfo != null) {
            return cachedInfo;
        }

        HomeInfoEntity info = KeyValueStore.getObject("home", "key_home_info_entity", HomeInfoEntity.class);
        if (info == null) {
            info = DefaultData.getInstance().loadDefaultHome();
        }
        // Groups are computed once per load, so getters always see normalized features.
        applyHomeFeatureGroups(info);
        cachedInfo = info;
        return info;
    }

    public static void applyMineFeatureGroups(MineInfoData data) {
        if (data != null) {
            applyFeatureGroups(data.getFeatures());
        }
    }

    public static void applyHomeFeatureGroups(HomeInfoEntity info) {
        if (info != null) {
            applyFeatureGroups(info.getFeatures());
        }
    }

    public static void applyToolFeatureGroups(ToolInfoEntity info) {
        if (info != null) {
            applyFeatureGroups(info.getFeatures());
        }
    }

    /**
     * Sets each feature's group type and name. If the link has no key_group parameter, the
     * feature's own type and title are used. Otherwise key_group becomes the group type, and the
     * name comes from the title (key_group equals type), then the category, then
     * GroupNameResolver. Example: key_group=doc on a feature of type scan with an empty category
     * resolves the name from "doc". Null entries are skipped.
     */
    public static void applyFeatureGroups(List<FeaturesInfoEntity> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (FeaturesInfoEntity item : items) {
            if (item == null) {
                continue;
            }
            String groupType = UrlParamUtils.getParam(item.getLink(), "key_group");
            if (TextUtils.isEmpty(groupType)) {
                item.setGroupType(item.getType());
                item.setGroupName(item.getTitle());
            } else {
                item.setGroupType(groupType);
                if (TextUtils.equals(groupType, item.getType())) {
                    item.setGroupName(item.getTitle());
                } else if (!TextUtils.isEmpty(item.getCategory())) {
                    item.setGroupName(item.getCategory());
                } else {
                    item.setGroupName(GroupNameResolver.resolveGroupName(groupType));
                }
            }
            if (!CollectionUtils.isEmpty(item.getSubFeatures())) {
                for (FeaturesInfoEntity subItem : item.getSubFeatures()) {
                    if (subItem == null) {
                        continue;
                    }
                    // Sub-features copy the parent's raw type and title, not the group values just
                    // computed for the parent.
                    subItem.setGroupType(item.getType());
                    subItem.setGroupName(item.getTitle());
                }
            }
        }
    }

    public static ArCoreData getArCore() {
        HomeInfoEntity info = getHomeInfo();
        return info == null ? null : info.getArCore();
    }

    @NonNull
    public static FilingData getFiling() {
        HomeInfoEntity info = getHomeInfo();
        FilingData filing = info == null ? null : info.getBeian();
        // A stored filing with an empty number is replaced as well, not only a missing one.
        if (filing == null || TextUtils.isEmpty(filing.getNo())) {
            filing = new FilingData(AppContextHolder.getContext().getString(R.string.filing), "https://beian.miit.gov.cn");
        }
        return filing;
    }

    public static ArCoreData getArCoreHW() {
        HomeInfoEntity info = getHomeInfo();
        return info == null ? null : info.getArCoreHW();
    }

    public static AlgoFilingData getAlgoFiling() {
        HomeInfoEntity info = getHomeInfo();
        return info == null ? null : info.getAlgoBeian();
    }

    /**
     * VIP users get null here instead of an empty list, so callers must check for null.
     */
    public static List<BannersInfoEntity> getBanners() {
        if (ScanPlatform.isVipUser()) {
            return null;
        }
        HomeInfoEntity info = getHomeInfo();
        return info != null ? info.getBanners(): null;
    }

    /**
     * An empty server list is treated the same as a missing one.
     */
    public static List<InputLanguage> getLanguages() {
        HomeInfoEntity info = getHomeInfo();
        if (info != null && info.getLanguages() != null && !info.getLanguages().isEmpty()) {
            return info.getLanguages();
        }
        return DefaultData.getInstance().loadDefaultLanguages();
    }

    public static String getNotice() {
        HomeInfoEntity info = getHomeInfo();
        return info == null ? "" : info.getNotice();
    }

    public static String getSearchLink() {
        HomeInfoEntity info = getHomeInfo();
        String link = info == null ? "" : info.getSearchLink();
        if (TextUtils.isEmpty(link)) {
            link = "https://www.baidu.com/s?wd=%s";
        }
        return link;
    }

    public static String getQq() {
        HomeInfoEntity info = getHomeInfo();
        ContactData data = info == null ? null : info.getContact();
        // Falls back to the string resource when there is no contact or its QQ value is empty.
        String qq = (data != null && !TextUtils.isEmpty(data.getQq())) ? data.getQq() : AppContextHolder.getContext().getString(R.string.qq_default);
        return qq;
    }

    /**
     * Unlike getBanners, this never returns null. When VIP features are unavailable, a VIP banner
     * is placed first and the server entries follow it.
     */
    public static List<BannersInfoEntity> getBannerList() {
        List<BannersInfoEntity> list = new ArrayList<>();
        if (!ScanPlatform.canUseVipFeatures()) {
            BannersInfoEntity home = new BannersInfoEntity();
            home.setAction(1);
            home.setLink(VipLinks.getVipLink());
            home.setResId(R.drawable.vip_ic_vip_home);
            home.setClickEvent("vip");
            list.add(home);
        }
        HomeInfoEntity info = getHomeInfo();
        if (info != null && info.getEntries() != null) {
            list.addAll(info.getEntries());
        }
        return list;
    }

    public static void saveHomeInfo(HomeInfoEntity info) {
        // The cache is cleared even when info is rejected, so the next read reloads whatever was
        // stored earlier, or the defaults.
        cachedInfo = null;
        if (info != null && info.valid()) {
            KeyValueStore.putObject("home", "key_home_info_entity", info);
            ServiceLocator.getInstance().saveUpgradeVip(info.getUpgradeVip());
            TrialManager.INSTANCE.setTrialState(info.isTrialMode(), info.getTrialTime());
            DynamicShortcutManager.Companion.saveShortcuts(info.getMenus());
        }
    }

    public static boolean isChargeMode() {
        HomeInfoEntity info = getHomeInfo();
        // Only the value 1 turns the mode on; a missing entity counts as off.
        return info != null && info.getChargeMode() == 1;
    }

    public static boolean isParentMode() {
        HomeInfoEntity info = getHomeInfo();
        return info != null && info.getParentMode() == 1;
    }
}
