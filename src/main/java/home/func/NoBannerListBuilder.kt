/*
 * Builds the home list without a banner row, reusing the classification from HomeListBuilder and
 * overriding only assembleItems. As an object it is a single shared instance, so its lists hold
 * the last build until buildHomeList clears them. Compared with the base layout, it rounds
 * quick-entry rows up, adds a style-6 row, and ends with five placeholders. It always reports
 * banner position -1.
 */
package home.func

import app.home2.HomeData
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity
import com.smart.scan.homepage.home.bean.HomeInfoEntity
import com.smart.scan.homepage.home.ui.bean.EmptyBean
import util.DisplayUtils

/**
 * 没有banner的首页
 */
object NoBannerListBuilder : HomeListBuilder() {

    override fun assembleItems(homeInfo: HomeInfoEntity): HomeFunc {
        val list = ArrayList<Any>()

        // 公用工具1
        if (style1Features.size >= 2) {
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
            for (i in 0 until (total + 3) / 4) {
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

        // 普通工具一排三个
        if (style5Features.size == 3) {
            val item = HomeData().apply {
                features = ArrayList(style5Features)
                code = 12
            }
            item.cached = homeInfo.isUseLocal
            list.add(item)
        }

        // 主动推荐
        if (style6Features.size == 3) {
            // Added only when there are exactly three style-6 features, and followed by an Any()
            // placeholder, as the banner item is in the base layout.
            val cacheHomeData = HomeData().apply {
                features = ArrayList(style6Features)
                code = 15
            }
            cacheHomeData.cached = homeInfo.isUseLocal
            list.add(cacheHomeData)
            list.add(Any())
        }

        // 普通一排四个
        if (style4Features.size > 0) {
            val commonToolItem = HomeData().apply {
                features = ArrayList(style4Features)
                code = 11
            }
            commonToolItem.cached = homeInfo.isUseLocal
            // As in the base class, the style-4 row is added to commonTools, so it lands after the
            // header string.
            commonTools.add(commonToolItem)
        }

        // 推荐工具
        val styleFeatures3Size = style3Features.size
        if (styleFeatures3Size > 0) {
            var homeData: HomeData? = null
            var category: String? = null

            for (i in 0 until styleFeatures3Size) {
                val entity = style3Features[i]
                // Same category grouping as in HomeListBuilder.assembleItems: entries before the
                // first non-empty category are dropped.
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
                if (homeData != null && i == styleFeatures3Size - 1 && !list.contains(homeData)) {
                    list.add(homeData)
                }
            }
        }

        // 常用工具
        if (commonTools.size != 0) {
            list.add("\u5e38\u7528\u5de5\u5177")
            list.addAll(commonTools)
        }

        // style7
        if (style7Items.size != 0) {
            list.add(HomeData().apply {
                code = 16
            })
            list.addAll(style7Items)
            list.add(EmptyBean(-1, DisplayUtils.dp2px(18)))
        }

        //空白内容填充
        list.add(Any())
        list.add(Any())
        list.add(Any())
        list.add(Any())
        list.add(Any())

        // Banner position is -1 because this layout never adds a banner item; the five Any()
        // placeholders above are the last items.
        return HomeFunc(list,-1)
    }
}
