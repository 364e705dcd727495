/*
 * Stores one chart point's coordinates, a percentage and optional axis labels.
 */
package health.chart

data class LinePoint(
    var x: Float = 0f,
    var y: Float = 0f,
    var percentage: Float = 0f, // 百分比
    var xValue: String? = null, // x軸對應的值
    var yValue: String? = null, // y軸對應的值
)
