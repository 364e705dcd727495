/*
 * Holds one chart line's points plus optional color, shadow gradient and width styling; every
 * field is nullable.
 */
package health.chart

data class LineData(
    var pointList: ArrayList<LinePoint>? = null,//線的數據
    var lineColor: Int? = null,//線的顏色
    var withShadow: Boolean? = false,//線是否要有陰影
    var shadowStartColor: Int? = null,//陰影起始顏色
    var shadowEndColor: Int? = null,//陰影的結束顏色
    var lineW: Int? = null//線的寬度
)
