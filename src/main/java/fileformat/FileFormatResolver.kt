package fileformat

import com.smart.scan.R
import com.smart.scan.files.FileFormatData

/**
 * The source and target formats of a conversion type: DOC_<SRC>_<TAR> (e.g. DOC_PDF_WORD), and PDF (images to a
 * PDF). A conversion to images gives several files, so its target extension is .zip. Unknown types: a
 * FileFormatData with the generic file icon.
 */
object FileFormatResolver {

    private class Format(val name: String, val exts: Array<String>, val icon: Int)

    private val FORMATS = mapOf(
        "WORD" to Format("Word", arrayOf(".doc", ".docx"), R.drawable.file_im_word),
        "PDF" to Format("PDF", arrayOf(".pdf"), R.drawable.file_im_pdf),
        "EXCEL" to Format("Excel", arrayOf(".xls", ".xlsx"), R.drawable.file_im_excel),
        "PPT" to Format("PPT", arrayOf(".ppt", ".pptx"), R.drawable.file_im_ppt),
        "IMG" to Format("图片", arrayOf(".jpg", ".jpeg", ".png"), R.drawable.file_im_image)
    )

    @JvmStatic
    fun resolve(type: String?): FileFormatData {
        val parts = when {
            type == "PDF" -> listOf("IMG", "PDF")
            type != null && type.startsWith("DOC_") -> type.removePrefix("DOC_").split("_")
            else -> emptyList()
        }
        val data = FileFormatData()
        data.tarIconResId = R.drawable.file_im_other
        val src = FORMATS[parts.getOrNull(0)]
        val tar = FORMATS[parts.getOrNull(1)]
        if (src == null || tar == null) return data
        data.srcExts = src.exts
        data.srcFormatName = src.name
        data.srcIconResId = src.icon
        data.tarFormatName = tar.name
        data.tarExt = if (parts[1] == "IMG") ".zip" else tar.exts[0]
        data.tarIconResId = tar.icon
        return data
    }
}
