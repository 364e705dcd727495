package homedata

import com.smart.scan.homepage.home.bean.FeaturesInfoEntity

/**
 * Splits a feature list into category groups, in the order each category first appears; features
 * keep their order inside a group, and features without a category share one group.
 */
object FeatureGroups {

    class Group(val category: String, val features: MutableList<FeaturesInfoEntity>?)

    @JvmStatic
    fun groupFeatures(features: List<FeaturesInfoEntity?>?): List<Group>? {
        if (features == null) return null
        val groups = LinkedHashMap<String, MutableList<FeaturesInfoEntity>>()
        for (feature in features) {
            if (feature == null) continue
            groups.getOrPut(feature.category ?: "") { ArrayList() }.add(feature)
        }
        return groups.map { (category, list) -> Group(category, list) }
    }
}
