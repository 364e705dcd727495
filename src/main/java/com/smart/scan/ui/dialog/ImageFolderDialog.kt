/*
 * Wraps a ListView in a full-width dialog pinned to the top of the window. show creates it, fills
 * it with the folders, hooks onDismiss and displays it. Each label comes from
 * FolderData.displayName of the folder's name. A tap passes the folder at that position to
 * onSelect and then dismisses the dialog, which also runs onDismiss.
 */
package com.smart.scan.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lib.filepicker.data.FolderData

/** Drop-down list of the image folders ("全部图片" first); a tap picks the folder and closes it. */
class ImageFolderDialog(activity: Activity, private val onSelect: (FolderData) -> Unit) : Dialog(activity) {
    private val listView = ListView(activity)
    /**
     * Stays in the same order as the adapter's labels, so a tapped position maps back to its
     * folder.
     */
    private var folders: List<FolderData> = emptyList()

    init {
        setContentView(listView)
        listView.setOnItemClickListener { _, _, position, _ ->
            onSelect(folders[position])
            dismiss()
        }
        window?.setGravity(Gravity.TOP)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setFolders(list: List<FolderData>?) {
        // A null list shows an empty list. Calling setFolders again replaces both the folders and
        // the adapter.
        folders = list.orEmpty()
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, folders.map { FolderData.displayName(it.name) })
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity, folders: List<FolderData>?, onSelect: (FolderData) -> Unit, onDismiss: () -> Unit): ImageFolderDialog {
            val dialog = ImageFolderDialog(activity, onSelect)
            dialog.setFolders(folders)
            dialog.setOnDismissListener { onDismiss() }
            dialog.show()
            return dialog
        }
    }
}
