/*
 * Chooses a group icon drawable for a document by checking its name for keywords first and falling
 * back to its resolved type.
 */
package app.scanresult

import app.scan.constant.GroupNameResolver
import com.smart.scan.R

// Picks an icon by keywords in the name, falling back to the type when none matches.
fun iconResFor(type: String?, name: String?): Int {
    var icon = 0
    // Keywords are tested top to bottom, so a name that contains several of them gets the first
    // matching branch's icon.
    if (!name.isNullOrEmpty()) {
        icon = when {
            name.contains("擦除") -> R.drawable.ic_group_cachu
            name.contains("语音") || name.contains("录音") -> R.drawable.ic_group_yuyin
            name.contains("翻译") -> R.drawable.ic_group_fanyi
            name.contains("批改") -> R.drawable.ic_group_pigai
            name.contains("搜索") -> R.drawable.ic_group_sousuo
            name.contains("转换") -> R.drawable.ic_group_zhuanhuan
            name.contains("文字") -> R.drawable.ic_group_wenzi
            name.contains("识别") -> R.drawable.ic_group_shibie
            name.contains("拍笔记") -> R.drawable.ic_group_paizhao
            else -> 0
        }
    }
    // Zero here means the name was null or empty or matched no keyword; this branch always assigns
    // a non-zero drawable, so the function never returns zero.
    if (icon == 0) {
        // Compares against the value GroupNameResolver.resolve returns for the type; any unlisted
        // value, including what a null type resolves to, gets the default camera icon.
        icon = when (GroupNameResolver.resolve(type)) {
            "HANDWRITE" -> R.drawable.ic_group_cachu
            "AUDIO_TRANS" -> R.drawable.ic_group_yuyin
            "DOC" -> R.drawable.ic_group_zhuanhuan
            "WORD" -> R.drawable.ic_group_wenzi
            "RECOG" -> R.drawable.ic_group_shibie
            "TRANS" -> R.drawable.ic_group_fanyi
            "HOMEWORK" -> R.drawable.ic_group_pigai
            "QUESTION_SEARCH" -> R.drawable.ic_group_sousuo
            else -> R.drawable.ic_group_paizhao
        }
    }
    return icon
}
