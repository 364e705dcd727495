/*
 * Bookkeeping of saved health results: record() tells every open records list that a result was
 * added (they reload), and describe() writes a saved result's JSON as the value a person reads.
 */
package record

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.func.ResultContentData

object RecordHelper {

    private val changes = MutableLiveData(0L)

    /** Bumped on every saved result; observers reload their records. */
    fun changes(): LiveData<Long> = changes

    @JvmStatic
    fun record(featureEntryData: FeatureEntryData?, content: ResultContentData) {
        changes.postValue((changes.value ?: 0L) + 1)
    }

    /** "80 次/分", "120/80 mmHg", "98%", "4.8 (0.6)"; the JSON itself for anything else. */
    @JvmStatic
    fun describe(json: String?): String {
        val o = runCatching { JsonParser.parseString(json ?: "").asJsonObject }.getOrNull() ?: return json.orEmpty()
        return when {
            o.has("beats") -> "${o.int("beats")} 次/分"
            o.has("high") -> "${o.int("high")}/${o.int("low")} mmHg"
            o.has("bloodOxygen") -> "${o.int("bloodOxygen")}%"
            o.has("level") -> "${o.get("level").asFloat} (${o.get("core")?.asFloat ?: ""})"
            else -> json.orEmpty()
        }
    }

    /** The value of a saved result that its chart plots: beats, systolic, SpO2 or vision level. */
    @JvmStatic
    fun values(json: String?): List<Float> {
        val o = runCatching { JsonParser.parseString(json ?: "").asJsonObject }.getOrNull() ?: return emptyList()
        return when {
            o.has("beats") -> listOf(o.int("beats").toFloat())
            o.has("high") -> listOf(o.int("high").toFloat(), o.int("low").toFloat())
            o.has("bloodOxygen") -> listOf(o.int("bloodOxygen").toFloat())
            o.has("level") -> listOf(o.get("level").asFloat)
            else -> emptyList()
        }
    }

    private fun JsonObject.int(key: String): Int = get(key)?.asInt ?: 0
}
