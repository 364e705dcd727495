package fileformat

import com.lib.filepicker.data.FilePickData
import com.smart.scan.R
import com.smart.scan.files.FileFormatData

/**
 * Source and target formats of a document conversion, read from the feature type
 * "DOC_<source>_<target>" (e.g. DOC_PDF_WORD: pick a .pdf, get a .docx; extensions with their dot), and the check that a
 * picked file has one of the source extensions.
 */
object FileFormatUtils {

    private class Format(val name: String, val exts: Array<String>, val icon: Int)

    private val FORMATS = mapOf(
        "WORD" to Format("Word", arrayOf(".docx", ".doc"), R.drawable.file_im_word),
        "PDF" to Format("PDF", arrayOf(".pdf"), R.drawable.file_im_pdf),
        "EXCEL" to Format("Excel", arrayOf(".xlsx", ".xls"), R.drawable.file_im_excel),
        "PPT" to Format("PPT", arrayOf(".pptx", ".ppt"), R.drawable.file_im_ppt),
        // images come back as one zip of pages
        "IMG" to Format("图片", arrayOf(".zip"), R.drawable.file_im_image)
    )

    @JvmStatic
    fun getFormatData(featurePath: String?): FileFormatData {
        val parts = featurePath.orEmpty().split('_')
        val data = FileFormatData()
        FORMATS[parts.getOrNull(1)]?.let {
            data.srcExts = it.exts
            data.srcFormatName = it.name
            data.srcIconResId = it.icon
        }
        FORMATS[parts.getOrNull(2)]?.let {
            data.tarExt = it.exts[0]
            data.tarFormatName = it.name
            data.tarIconResId = it.icon
        }
        return data
    }

    /** A pick matches when its name ends with a source extension; a format without any accepts every pick. */
    @JvmStatic
    fun isMatch(pick: FilePickData?, format: FileFormatData): Boolean {
        val name = pick?.fileName ?: return false
        val exts = format.srcExts
        if (exts.isNullOrEmpty()) return true
        return exts.any { name.endsWith(it, ignoreCase = true) }
    }
}
