package filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets through only edits that leave a whole number no greater than [max] (and, once it has as many
 * digits as [min], no smaller than it), so a field can still be typed digit by digit.
 */
class RangeInputFilter(private val min: Int, private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        val value = result.toIntOrNull() ?: return ""
        if (value > max) return ""
        if (result.length >= min.toString().length && value < min) return ""
        return null
    }
}
