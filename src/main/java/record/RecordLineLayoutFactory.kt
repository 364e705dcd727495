package record

import android.content.Context
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.health.ui.widget.NormalRecordLineLayout

/** The records chart of a health feature: one line (two for blood pressure); none for other features. */
object RecordLineLayoutFactory {

    @JvmStatic
    fun create(featureData: FeatureEntryData?, context: Context): NormalRecordLineLayout? {
        val type = featureData?.type ?: return null
        return if (type.startsWith("HEALTH_")) NormalRecordLineLayout(context) else null
    }
}
