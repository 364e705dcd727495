/*
 * Turns a HomeInfoEntity into the flat list of rows shown on the home screen, plus the index of
 * its banner row. buildHomeList clears the shared lists. classifyFeatures sorts each feature by
 * its style into those lists and pairs some of them into two-entry rows. assembleItems then reads
 * the lists in a fixed order to build the output. The lists are fields of the instance, so results
 * from one call stay until the next clearLists, and assembleItems needs classifyFeatures to have
 * filled them first.
 */
package home.func

import app.home.HomeDataCache
import app.home2.HomeData
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity
import com.smart.scan.homepage.home.bean.HomeInfoEntity
import com.smart.scan.homepage.home.ui.bean.EmptyBean
import util.DisplayUtils

/**
 * 首页列表构建的核心类。
 * 只负责：分类、组装 List<Any>
 */
open class HomeListBuilder {

    /**
     * Copy of the input features, null entries included; classifyFeatures reads ahead in it to
     * find whether a later entry has the same style.
     */
    val features: MutableList<FeaturesInfoEntity> = ArrayList()
    val style1Features: MutableList<FeaturesInfoEntity> = ArrayList()
    /**
     * Holds paired rows of features whose style is outside 1 to 7, and assembleItems also appends
     * the style-4 row here, so its items are of mixed types.
     */
    val commonTools: MutableList<Any> = ArrayList()

    val style2Features: MutableList<FeaturesInfoEntity> = ArrayList()
    val style3Features: MutableList<FeaturesInfoEntity> = ArrayList()
    val style5Features: MutableList<FeaturesInfoEntity> = ArrayList()
    val style4Features: MutableList<FeaturesInfoEntity> = ArrayList()
    val style6Features: MutableList<FeaturesInfoEntity> = ArrayList()
    /**
     * Rows of one or two style-7 features, each a HomeData with code 14.
     */
    val style7Items: MutableList<Any> = ArrayList()

    /**
     * Clears first so rows from an earlier call on the same instance are not repeated; a null or
     * invalid input gives an empty list and banner position -1.
     */
    fun buildHomeList(homeInfo: HomeInfoEntity?): HomeFunc {
        clearLists()
        if (homeInfo == null || !homeInfo.valid()) return HomeFunc(emptyList(), -1)

        classifyFeatures(homeInfo)
        return assembleItems(homeInfo)
    }

    fun clearLists() {
        features.clear()
        style1Features.clear()
        commonTools.clear()
        style2Features.clear()
        style3Features.clear()
        style5Features.clear()
        style4Features.clear()
        style6Features.clear()
        style7Items.clear()
    }

    /**
     * 分类特征分组
     */
    fun classifyFeatures(homeInfo: HomeInfoEntity) {
        val s = homeInfo.features
        if (!s.isNullOrEmpty()) {
            features.addAll(s)
        }
        if (features.isEmpty()) return

        // Counters start at -1 and are incremented before the parity test, so the first entry of a
        // pair sees 0 (even) and opens a row, and the second sees 1 (odd) and closes it. Example:
        // style-7 entries a, b, c give rows [a, b] and [c].
        var style7Position = -1
        var commonToolPosition = -1
        // 两两成对组装，分别记录尚未配对的条目
        var style7Item: HomeData? = null
        var commonToolItem: HomeData? = null
        for (i in 0 until features.size) {
            val it = features[i] ?: continue

            when (it.style) {
                1 -> style1Features.add(it)
                2 -> style2Features.add(it)
                3 -> style3Features.add(it)

                7 -> {
                    if (++style7Position % 2 == 0) {
                        val item = HomeData().apply {
                            // Inside apply, features names the new HomeData's list, not the
                            // builder's field.
                            features = ArrayList()
                            code = 14
                            features.add(0, it) // 第1个
                        }
                        item.cached = homeInfo.isUseLocal
                        style7Item = item
                        // A row left with one entry is added when no later feature is of style 7.
                        if (features.subList(i + 1, features.size).none { f -> f?.style == 7 }) { //最后一个
                            style7Items.add(item)
                        }
                    } else {
                        val item = style7Item
                        if (item != null) {
                            item.features.add(1, it) // 第2个
                            style7Items.add(item)
                        }
                    }
                }

                5 -> style5Features.add(it)
                4 -> style4Features.add(it)
                6 -> style6Features.add(it)

                else -> {
                    if (++commonToolPosition % 2 == 0) {
                        val item = HomeData().apply {
                            features = ArrayList()
                            code = 3
                            features.add(0, it) // 第1个
                        }
                        item.cached = homeInfo.isUseLocal
                        commonToolItem = item
                        // Same lookahead as for style 7: styles 1 to 7 have their own branches, so
                        // any other non-null style counts as a later common tool.
                        if (features.subList(i + 1, features.size).none { f -> f != null && f.style !in 1..7 }) { //最后一个
                            commonTools.add(item)
                        }
                    } else {
                        val item = commonToolItem
                        if (item != null) {
                            item.features.add(1, it) // 第2个
                            commonTools.add(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * 将 homeInfo 转换为最终需要展示的集合
     */
    open fun assembleItems(homeInfo: HomeInfoEntity): HomeFunc {
        val list = ArrayList<Any>()

        // 公用工具1
        if (style1Features.size >= 2) {
            // Only the first two style-1 features are used; with fewer than two, no row is added.
            HomeData().apply {
                features = ArrayList<FeaturesInfoEntity>()
                features.add(style1Features[0])
                features.add(style1Features[1])
                code = 4
            }.also {
                it.cached = homeInfo.isUseLocal
                list.add(it)
            }
        }

        // 快捷入口
        val total = style2Features.size
        if (total > 0) {
            //每行4个
            for (i in 0 until total / 4) {
                val item = HomeData().apply {
                    features = ArrayList()
                    for (k in 0 until 4) {
                        val index = i * 4 + k
                        if (index < total) {
                            features.add(k, style2Features[index])
                        }
                    }
                    code = 8
                    cached = homeInfo.isUseLocal
                }
                list.add(item)
            }
        }

        //轮播图
        val banners = HomeDataCache.getBanners()
        // The banner item's index becomes bannerPosition, and an Any() placeholder follows it in
        // the list.
        val bannerPosition = if (!banners.isNullOrEmpty()) {
            list.add(HomeData().apply {
                this.banners = banners
                code = 2
                this.cached = homeInfo.isUseLocal
            })

            val bannerPosition = list.size - 1
            list.add(Any())
            bannerPosition
        }else {
            -1
        }

        // 普通工具一排三个
        if (style5Features.size == 3) {
            // The row is added only when there are exactly three style-5 features.
            val item = HomeData().apply {
                features = ArrayList(style5Features)
                code = 12
            }
            item.cached = homeInfo.isUseLocal
            list.add(item)
        }

        // 普通一排四个
        if (style4Features.size > 0) {
            // The style-4 row goes into commonTools rather than list, so it appears after the
            // header string below; only clearLists undoes this change to the field.
            val commonToolItem = HomeData().apply {
                features = ArrayList(style4Features)
                code = 11
            }
            commonToolItem.cached = homeInfo.isUseLocal
            commonTools.add(commonToolItem)
        }

        // 推荐工具
        val styleFeatures3Size = style3Features.size
        // Groups consecutive style-3 features by category: a non-empty category different from the
        // previous one starts a new group and adds the finished one. Entries with an empty
        // category join the current group, and those before the first non-empty category are
        // dropped. Example: categories null, A, A, B, null give groups [A, A] and [B, null].
        if (styleFeatures3Size > 0) {
            var homeData: HomeData? = null
            var category: String? = null

            for (i in 0 until styleFeatures3Size) {
                val entity = style3Features[i]
                if (!entity.category.isNullOrEmpty() && entity.category != category) {
                    homeData?.let { list.add(it) }
                    category = entity.category
                    homeData = HomeData().apply {
                        code = 9
                        this.cached = homeInfo.isUseLocal
                        features = ArrayList()
                    }
                }
                homeData?.features?.add(entity)
                // A group is otherwise added only when the next one starts, so the last group is
                // added at the last index.
                if (homeData != null && i == styleFeatures3Size - 1 && !list.contains(homeData)) {
                    list.add(homeData)
                }
            }
        }

        // 常用工具
        if (commonTools.size != 0) {
            // A string header item comes before the common-tool rows.
            list.add("\u5e38\u7528\u5de5\u5177")
            list.addAll(commonTools)
        }

        // style7
        if (style7Items.size != 0) {
            // A code-16 item heads the style-7 rows, and an EmptyBean of 18 dp height follows
            // them.
            list.add(HomeData().apply {
                code = 16
            })
            list.addAll(style7Items)
            list.add(EmptyBean(-1, DisplayUtils.dp2px(18)))
        }

        return HomeFunc(list, bannerPosition)
    }

    /**
     * Open so subclasses can change it; neither builder here overrides it, so it returns 4.
     */
    open fun getColumnCount(): Int {
        return 4
    }
}
