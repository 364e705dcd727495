package util

/** Square metres to the land units the plot page shows: 1 hectare = 10 000 m², 1 mu = 2000/3 m². */
object AreaConverter {
    @JvmStatic
    fun toHectare(squareMeters: Float): Double = squareMeters / 10000.0

    @JvmStatic
    fun toMu(squareMeters: Float): Double = squareMeters * 3 / 2000.0
}
