/*
 * Each public method fills an adapter, has show build and display the popup, then attaches a click
 * listener that forwards the pick and dismisses the popup; with a null context or anchor nothing
 * shows and no listener is set.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norlemex.NorleMexManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.smart.scan.homepage.wrongnotes.ui.LevelFilterPopupAdapter
import com.smart.scan.homepage.wrongnotes.ui.OnFilterItemClickListener
import com.smart.scan.homepage.wrongnotes.ui.SubjectFilterPopupAdapter

/**
 * The level and subject drop-downs of the wrong-question notebook: a list under [anchor]; a pick goes to the
 * listener and closes the list, and [onDismiss] runs whenever it closes.
 */
class FilterPopupHelper {

    fun showLevelPopup(context: Context?, anchor: View?, listener: OnFilterItemClickListener<Pair<String, Int>>, onDismiss: () -> Unit) {
        val adapter = LevelFilterPopupAdapter()
        // Labels map to filter values 0 to 3 in list order, with 0 as the all entry.
        adapter.setNewData(listOf("全部" to 0, "完全掌握" to 1, "部分掌握" to 2, "未掌握" to 3))
        val popup = show(context, anchor, adapter, onDismiss) ?: return
        adapter.listener = object : OnFilterItemClickListener<Pair<String, Int>> {
            override fun onClicked(item: Pair<String, Int>, position: Int) {
                listener.onClicked(item, position)
                // Dismissing also fires the dismiss listener, so onDismiss follows every pick.
                popup.dismiss()
            }
        }
    }

    fun showSubjectPopup(context: Context?, anchor: View?, listener: OnFilterItemClickListener<Pair<String, String>>, onDismiss: () -> Unit) {
        val adapter = SubjectFilterPopupAdapter()
        // The all-subjects entry carries an empty value, and each subject name is both label and
        // value.
        adapter.setNewData(listOf("全部学科" to "") + NorleMexManager.getSubjects().map { it to it })
        val popup = show(context, anchor, adapter, onDismiss) ?: return
        adapter.listener = object : OnFilterItemClickListener<Pair<String, String>> {
            override fun onClicked(item: Pair<String, String>, position: Int) {
                listener.onClicked(item, position)
                popup.dismiss()
            }
        }
    }

    private fun show(context: Context?, anchor: View?, adapter: BaseQuickAdapter<*, *>, onDismiss: () -> Unit): PopupWindow? {
        if (context == null || anchor == null) return null
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.setBackgroundColor(Color.WHITE)
        // Full width, with the height wrapping the list; focusable so the popup takes focus and
        // the back key closes it.
        val popup = PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A background, even a transparent one, lets outside taps close the popup on older Android
        // versions.
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.setOnDismissListener { onDismiss() }
        popup.showAsDropDown(anchor)
        return popup
    }
}
