/*
 * Holds the home screen payload as public fields: a status code, a cached flag, carousel banners,
 * feature entries and a VIP entry, with no logic of its own.
 */
package app.home2;

import com.smart.scan.homepage.home.bean.BannersInfoEntity;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;
import com.smart.scan.homepage.home.bean.VipEntryData;

import java.util.List;

public class HomeData {
    public int code;
    public boolean cached;
    // 轮播图
    public List<BannersInfoEntity> banners;
    // 首页功能入口
    public List<FeaturesInfoEntity> features;
    // VIP入口
    public VipEntryData vipEntry;
}
