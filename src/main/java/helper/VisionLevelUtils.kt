package helper

import com.lib.health.utils.VisionDegreeStage
import com.lib.health.utils.VisionStage
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Reading of a 5-point vision level (standard logarithmic chart: 5.0 is normal sight, decimal acuity
 * V = 10^(L - 5)).
 */
object VisionLevelUtils {

    /** 5.0 and 5.1 are normal, below is myopia, above 5.1 is read as hyperopia. */
    @JvmStatic
    fun getVisionStage(level: Float): VisionStage = when {
        level < 5.0f - 0.001f -> VisionStage.MYOPIA
        level > 5.1f + 0.001f -> VisionStage.HYPEROPIA
        else -> VisionStage.NORMAL
    }

    /** Myopia degrees: 0 under 300 is light, 300..600 middle, more heavy. */
    @JvmStatic
    fun getVisionDegreeStage(degree: Float?): VisionDegreeStage {
        val d = degree ?: 0f
        return when {
            d <= 0f -> VisionDegreeStage.NORMAL
            d < 300f -> VisionDegreeStage.LIGHT
            d <= 600f -> VisionDegreeStage.MIDDLE
            else -> VisionDegreeStage.HEAVY
        }
    }

    /** Decimal acuity of a level, to one decimal place under 1.0 (4.8 -> 0.6, 5.0 -> 1.0). */
    @JvmStatic
    fun decimalOf(level: Float): Float = ((10.0.pow(level - 5.0)) * 10).roundToInt() / 10f

    /** Myopia estimate: each 0.1 below 5.0 is 50 degrees more, starting at 100 for 4.9. */
    @JvmStatic
    fun degreeOf(level: Float): Float {
        val steps = ((5.0f - level) * 10).roundToInt()
        return if (steps <= 0) 0f else 50f + steps * 50
    }
}
