/*
 * Keeps the app's dynamic launcher shortcuts in step with a list stored in KeyValueStore under the
 * "shortcut" group. saveShortcuts writes or clears that list and then calls updateShortcuts, which
 * removes every dynamic shortcut and re-adds the stored entries that pass valid(). For each entry
 * the icon is loaded through ImageLoadUtils, and the shortcut is built only when the listener
 * reports back. It uses the loaded bitmap on success or the launcher icon on failure. Every
 * shortcut opens TransferActivity with the id, a true from-shortcut flag and the link as extras.
 */
package com.smart.scan.shortcut

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import appcontext.AppContextHolder
import com.smart.scan.R
import com.smart.scan.ui.activity.transfer.TransferActivity
import com.smart.scan.utils.imageloader.ImageLoadListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.DrawableUtils
import utils.KeyValueStore
import service.ServiceLocator
import imageloader.ImageLoadUtils
import java.util.UUID

class DynamicShortcutManager {

    companion object {

        const val keyFromDynamicShortcut = "key_from_dynamic_shortcut"
        /**
         * This extra carries the id exactly as passed, so it stays null for a null id even though
         * the shortcut itself then gets a random UUID.
         */
        const val keyDynamicShortcutId = "key_dynamic_shortcut_id"

        private fun createShortcutWithResource(
            id: String?,
            label: String?,
            link: String?,
            iconResId: Int
        ): ShortcutInfoCompat {
            return buildShortcut(id, label, link, IconCompat.createWithResource(AppContextHolder.context, iconResId))
        }

        private fun createShortcutWithBitmap(
            id: String?,
            label: String?,
            link: String?,
            icon: Bitmap
        ): ShortcutInfoCompat {
            return buildShortcut(id, label, link, IconCompat.createWithBitmap(icon))
        }

        private fun buildShortcut(
            id: String?,
            label: String?,
            link: String?,
            icon: IconCompat
        ): ShortcutInfoCompat {
            // A null id falls back to a random UUID, so the builder always gets an id; entries
            // coming through addDataShortcuts already have non-empty ids because valid() checked
            // them.
            val realId = id ?: UUID.randomUUID().toString()
            val shortcutInfo = ShortcutInfoCompat.Builder(AppContextHolder.context, realId)
                .setShortLabel(label ?: "")
            val intent = Intent(
                "com.scan.almighty.intent.action.shortcut",
                null,
                AppContextHolder.context, TransferActivity::class.java
            ).apply {
                putExtra(keyDynamicShortcutId, id)
                putExtra(keyFromDynamicShortcut, true)
                putExtra("key_link", link)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            shortcutInfo.setIntent(intent).setIcon(icon)
            return shortcutInfo.build()
        }

        @Suppress("SameParameterValue")
        private fun addDynamicShortcut(shortcutInfo: ShortcutInfoCompat) {
            // Any Throwable from the shortcut manager is printed and dropped, so one failed add
            // neither stops the other entries nor reaches the caller.
            try {
                ShortcutManagerCompat.addDynamicShortcuts(
                    AppContextHolder.context,
                    listOf(shortcutInfo)
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun loadSavedShortcuts(): MutableList<DynamicShortcutData>? {
            // While isVipWithExpire() is true this returns null instead of the stored list, so
            // updateShortcuts clears the shortcuts and adds nothing back.
            return if (ServiceLocator.userInfo.isVipWithExpire()) {
                null
            } else {
                KeyValueStore.getList(
                    "shortcut",
                    "key_dynamic_shortcut",
                    DynamicShortcutData::class.java
                )
            }
        }

        fun saveShortcuts(shortcuts: List<DynamicShortcutData>?) {
            // A null or empty list deletes the stored key rather than saving an empty list; either
            // way updateShortcuts runs next, leaving no dynamic shortcuts.
            if (shortcuts.isNullOrEmpty()) {
                KeyValueStore.remove(
                    "shortcut",
                    "key_dynamic_shortcut"
                )
            } else {
                KeyValueStore.put(
                    "shortcut",
                    "key_dynamic_shortcut",
                    shortcuts
                )
            }
            updateShortcuts()
        }

        private fun removeAllShortcuts() {
            try {
                ShortcutManagerCompat.removeAllDynamicShortcuts(AppContextHolder.context)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun updateShortcuts() {
            // Clearing first drops shortcuts whose entries are gone from storage; each add happens
            // later, when its icon load calls back.
            CoroutineScope(Dispatchers.Main).launch {
                removeAllShortcuts()
                loadSavedShortcuts().takeIf {
                    it.isNullOrEmpty().not()
                }?.also {
                    addDataShortcuts(it)
                }
            }
        }

        fun addDataShortcuts(shortcuts: List<DynamicShortcutData?>) {
            shortcuts.forEach {
                // Null or invalid entries are skipped without notice; an entry with an empty icon
                // still goes to ImageLoadUtils and ends in one of the listener callbacks.
                if (it != null && it.valid()) {
                    ImageLoadUtils.load(
                        AppContextHolder.context,
                        it.icon,
                        ShortcutIconListener(it)
                    )
                }
            }
        }

        private class ShortcutIconListener(private val data: DynamicShortcutData) : ImageLoadListener {
            override fun onLoadSuccess(drawable: Drawable?) {
                addDynamicShortcut(
                    createShortcutWithBitmap(
                        data.id,
                        data.label,
                        data.link,
                        DrawableUtils.toBitmap(drawable)
                    )
                )
            }

            /**
             * Keeps the shortcut when its icon cannot be loaded by falling back to the bundled
             * launcher drawable.
             */
            override fun onLoadFail() {
                addDynamicShortcut(
                    createShortcutWithResource(
                        data.id,
                        data.label,
                        data.link,
                        R.drawable.ic_launcher
                    )
                )
            }
        }

    }

}
