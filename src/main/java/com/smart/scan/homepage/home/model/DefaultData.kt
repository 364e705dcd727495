/*
 * Loads bundled default JSON for the home, mine, tool and tutorial screens from assets and, for
 * home and tool data, fills in drawable resource ids by looking up each entry's title. Each
 * loadDefault method goes through loadLocalJson to read and parse one asset. Home and tool results
 * are then marked with isUseLocal and passed through applyHomeIcons or applyToolIcons, which call
 * applyFeatureIcons and applyBannerIcon. The object is a lazily created singleton, so every load
 * shares the same iconResolver.
 */
package com.smart.scan.homepage.home.model

import android.text.TextUtils
import appcontext.AppContextHolder
import com.lib.base.util.FileUtils
import com.smart.scan.R
import com.smart.scan.api.bean.MineInfoData
import com.smart.scan.homepage.home.bean.BannersInfoEntity
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity
import com.smart.scan.homepage.home.bean.HomeInfoEntity
import com.smart.scan.homepage.home.bean.InputLanguage
import com.smart.scan.homepage.tool.bean.ToolInfoEntity
import com.smart.scan.homepage.tutorial.data.TutorialInfoData
import home.func.IconResolver
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import links.VipLinks
import jsonutil.JsonConverter

class DefaultData private constructor(){
    companion object {

        /**
         * 默认搜索链接
         */
        const val searchUrl = "https://www.baidu.com/s?wd=%s"

        /**
         * 用 Java 代码直接获取单例，这里做 Jvm 调用
         */
        @JvmStatic
        val instance: DefaultData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DefaultData()
        }
    }

    /**
     * Home 模块自己的图标解析器。
     */
    private val iconResolver = IconResolver()

    /**
     * Whatever the resolver returns is stored as resId without a zero check, unlike the tool
     * override below.
     */
    fun getResId(title:String):Int {
        return iconResolver.getIconRes(title)
    }

    /**
     * 读取本地默认的首页数据
     */
    fun loadDefaultHome(): HomeInfoEntity? {
        val homeInfo = loadLocalJson<HomeInfoEntity>("data/def_home.json", HomeInfoEntity::class.java)

        // A null from loadLocalJson stops here before any flag or icon is set.
        if (homeInfo == null) {
            return null
        }

        // HomeFragment reads this flag to choose bundled banner images over remote ones.
        homeInfo.isUseLocal = true
        //通过标题解析本地一些资源
        applyHomeIcons(homeInfo)

        return homeInfo
    }

    /**
     * Each call re-reads and re-parses the home asset and re-runs the icon pass; nothing is
     * cached.
     */
    fun loadDefaultLanguages():List<InputLanguage>? {
        val homeInfo = loadDefaultHome()
        return homeInfo?.languages
    }

    /**
     * 读取本地默认的我的页数据
     */
    fun loadDefaultMine(): MineInfoData? {
        val mineInfo = loadLocalJson<MineInfoData>("data/def_mine.json", MineInfoData::class.java)
        if (mineInfo == null) {
            return null
        }

        // Mine data gets the local flag but no icon pass.
        mineInfo.isUseLocal = true

        return mineInfo
    }


    /**
     * 读取本地默认的工具页数据
     */
    fun loadDefaultTool(): ToolInfoEntity? {
        val toolInfo = loadLocalJson<ToolInfoEntity>("data/def_tool.json", ToolInfoEntity::class.java)

        if (toolInfo == null) {
            return null
        }

        toolInfo.isUseLocal = true

        //通过标题解析本地一些资源
        applyToolIcons(toolInfo)

        return toolInfo
    }

    /**
     * 从 assets 目录读取 json 并解析成对象
     */
    fun <T> loadLocalJson(assetsPath: String,tClass: Class<T>):T? {
        // The application context is used, so no Activity is needed; the raw text, possibly null,
        // goes straight to the converter.
        val assetPathStr: String? = FileUtils.readAssets(AppContextHolder.getContext(), assetsPath)

        return JsonConverter.fromJson(assetPathStr, tClass)
    }

    /**
     * 读取本地默认的教程数据
     */
    fun loadDefaultTutorial(): TutorialInfoData? {
        // Tutorial data is neither flagged as local nor given icons.
        return loadLocalJson<TutorialInfoData>("data/def_tutorial.json", TutorialInfoData::class.java)
    }

    /**
     * Null banner or feature lists and null entries inside them are skipped.
     */
    fun applyHomeIcons(homeInfo: HomeInfoEntity) {
        //解析BANNER
        val banners = homeInfo.banners
        if (banners != null) {
            for (item in banners) {
                if (item != null) {
                    applyBannerIcon(item)
                }
            }
        }

        //解析首页功能入口
        val features = homeInfo.features
        if (features != null) {
            for (item in features) {
                if (item != null) {
                    applyFeatureIcons(item)
                }
            }
        }
    }

    fun applyToolIcons(toolInfo: ToolInfoEntity) {
        //解析工具页功能入口
        val features = toolInfo.features
        if (features != null) {
            for (item in features) {
                if (item != null) {
                    applyFeatureIcons(item)
                }

                // 工具页专用图标覆盖默认图标
                val resid = iconResolver.getToolIconRes(item?.title)
                if (resid != 0) {
                    item?.resId = resid
                }
            }
        }
    }

    fun applyFeatureIcons(feature: FeaturesInfoEntity) {
        // Only these style values get a background resource; other styles keep whatever background
        // they already had.
        if (feature.style == 1 || feature.style == 5 || feature.style == 6) {
            val bgResId = getBgResId(feature.title)
            feature.setBgImageResId(bgResId)
        }

        val resId = getResId(feature.title)
        feature.resId = resId
        //子功能按标题填充图标
        val subFeatures = feature.subFeatures
        if (subFeatures != null) {
            for (item in subFeatures) {
                if (item == null) {
                    continue
                }
                // A null title is looked up as an empty string.
                val resId = getResId(item?.title ?: "")
                item?.resId = resId

            }
        }
    }

    fun getBgResId(title:String): Int {
        return iconResolver.getBgRes(title)
    }

    fun applyBannerIcon(banner: BannersInfoEntity) {
        val link = banner.link
        // TextUtils.equals is null-safe, so a null link matches only when getVipLink also returns
        // null.
        if (TextUtils.equals(link, VipLinks.helper.getVipLink())) {
            banner.resId = R.drawable.icon_banner_vip
        }

    }
}
