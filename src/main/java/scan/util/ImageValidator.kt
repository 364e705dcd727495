/*
 * Checks image dimensions against pixel limits chosen by type and reports the result in a
 * RespWrapper. validateImage sets code 200 on success, or -1 with a message on failure.
 * validateFile reads the size from the path and passes it through validateSize to validateImage,
 * which uses inRange for the bounds check.
 */
package scan.util

import android.text.TextUtils
import android.util.Size
import com.lib.bizcommon.bean.RespWrapper
import common.ImageSizeReader

class ImageValidator {
    companion object {
        @JvmStatic
        fun validateImage(imgWidth: Int, imgHeight: Int, type: String?): RespWrapper<String> {
            val ret = RespWrapper<String>()
            // A zero or negative width or height skips every limit and falls through to the
            // invalid-size error at the end.
            if (imgWidth > 0 && imgHeight > 0) {
                var limitMin = -1
                var limitMax = -1
                // Any unlisted type, including null, leaves both limits at -1, so only the
                // positivity check applies to it.
                when (type) {
                    "IMAGE_WATERMARK",
                    "HANDWRITE",
                    "IMAGE_WATERMARK_SMART",
                    "PDF",
                    "FILE",
                    "WORD",
                    "INVOICE_VERIFY" -> {
                        limitMin = 20
                        limitMax = 10000
                    }
                    "RECOG_ANIMAL_REAL",
                    "RECOG_CURRENCY",
                    "RECOG_FRUIT",
                    "RECOG_SCENE",
                    "RECOG_PLANT_REAL",
                    "RECOG",
                    "RECOG_LANDMARK",
                    "RECOG_FOOD",
                    "RECOG_LOGO",
                    "RECOG_WINE" -> {
                        limitMin = 15
                        limitMax = 4096
                    }
                    "TRANS" -> {
                        limitMin = 30
                        limitMax = 4096
                    }
                }
                // Example: RECOG allows 15 to 4096, so a 15x4095 image passes, but a 4096x100
                // image fails because the upper bound is exclusive.
                if (limitMin > 0 && limitMax > 0 && !inRange(imgWidth, imgHeight, limitMin, limitMax)) {
                    ret.code = -1
                    ret.msg = "图片的宽高像素必须在 $limitMin~$limitMax 之间"
                    return ret
                }
                // The message is set to empty on success, so callers can read it without a null
                // check.
                ret.code = 200
                ret.msg = ""
                return ret
            }
            ret.code = -1
            ret.msg = "非法的图片尺寸"
            return ret
        }

        @JvmStatic
        fun validateSize(imgSize: Size?, type: String?): RespWrapper<String> {
            // A null size returns a default-constructed wrapper without running any check.
            if (imgSize == null) return RespWrapper()
            return validateImage(imgSize.getWidth(), imgSize.getHeight(), type)
        }

        @JvmStatic
        fun validateFile(imgPath: String?, type: String?): RespWrapper<String> {
            // A null or empty path fails before any size is read.
            if (TextUtils.isEmpty(imgPath)) return RespWrapper(-1, "无效的图片，请重新选择")
            return validateSize(ImageSizeReader.readSize(imgPath), type)
        }

        /**
         * The lower bound is inclusive and the upper bound exclusive, and both apply to width and
         * height.
         */
        fun inRange(w: Int, h: Int, limitMin: Int, limitMax: Int): Boolean {
            return limitMin <= w && w < limitMax && limitMin <= h && h < limitMax
        }
    }
}
