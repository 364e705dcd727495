package util

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Finds the laid-out row view of an adapter position, or null when that row is not on screen.
 */
object RecyclerViewUtils {

    @JvmStatic
    fun findViewByPosition(layoutManager: LinearLayoutManager?, position: Int): View? {
        if (layoutManager == null || position < 0) return null
        return layoutManager.findViewByPosition(position)
    }
}
