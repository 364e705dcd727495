package com.lib.bizcommon.bean

import android.os.Parcel
import android.os.Parcelable
import com.lib.base.annotation.NotProguard
import jsonutil.JsonConverter
import params.RequestParams

/**
 * The feature a page was opened for: its group, name, type (the feature's key, e.g. "WORD"),
 * paper model/unit, statistics type and the tab it came from. Travels between pages as a Parcelable,
 * as JSON, or as route parameters ([toOriginMap]).
 *
 * [ocrResult] fills the statistics-type slot when no statistics type is given: saved scan results
 * keep their OCR result there (see ScanResultBean.toFeatureEntryData).
 */
@NotProguard
class FeatureEntryData(
    var groupType: String? = null,
    var groupName: String? = null,
    var featureName: String? = null,
    var type: String? = null,
    var model: String? = null,
    var unit: String? = null,
    statisticsType: String? = null,
    var tabType: String? = null,
    ocrResult: String? = null
) : Parcelable {

    var statisticsType: String? = statisticsType ?: ocrResult

    constructor(type: String?, featureName: String?, tabType: String?) :
            this(null, null, featureName, type, null, null, null, tabType)

    /** The route parameters a feature page reads back (see FeatureEntryActivity); nulls are left out. */
    fun toOriginMap(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        groupType?.let { map[KEY_GROUP] = it }
        groupName?.let { map[KEY_GROUP_NAME] = it }
        featureName?.let { map[KEY_FEATURE_NAME] = it }
        type?.let { map[KEY_TYPE] = it }
        model?.let { map[KEY_MODEL] = it }
        unit?.let { map[KEY_UNIT] = it }
        statisticsType?.let { map[KEY_STATISTICS_TYPE] = it }
        tabType?.let { map[KEY_TAB_TYPE] = it }
        return map
    }

    /** The same fields as a JSON object under their own names (nulls left out). */
    fun toJsonObject(): RequestParams = JsonConverter.fromJson(JsonConverter.toJson(this), RequestParams::class.java)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(groupType)
        dest.writeString(groupName)
        dest.writeString(featureName)
        dest.writeString(type)
        dest.writeString(model)
        dest.writeString(unit)
        dest.writeString(statisticsType)
        dest.writeString(tabType)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "FeatureEntryData(groupType=$groupType, groupName=$groupName, featureName=$featureName, type=$type, " +
                "model=$model, unit=$unit, statisticsType=$statisticsType, tabType=$tabType)"

    companion object {
        const val KEY_GROUP = "key_group"
        const val KEY_GROUP_NAME = "key_group_name"
        const val KEY_FEATURE_NAME = "key_feature_name"
        const val KEY_TYPE = "key_type"
        const val KEY_MODEL = "key_model"
        const val KEY_UNIT = "key_unit"
        const val KEY_STATISTICS_TYPE = "key_statistics_type"
        const val KEY_TAB_TYPE = "tabType"

        @JvmField
        val CREATOR: Parcelable.Creator<FeatureEntryData> = object : Parcelable.Creator<FeatureEntryData> {
            override fun createFromParcel(source: Parcel): FeatureEntryData = FeatureEntryData(
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString()
            )

            override fun newArray(size: Int): Array<FeatureEntryData?> = arrayOfNulls(size)
        }
    }
}
