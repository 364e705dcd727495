/*
 * Classifies a file path or URL by its extension and maps it to an icon drawable. Every is* check
 * goes through hasExt, which compares the lower-cased extension from getExt against a fixed list,
 * so matching ignores letter case, any query string and the directory part. getFileIconRes tries
 * the kinds in a fixed order and falls back to a generic icon. getIconResId first cuts a
 * "|"-joined record source down to its first entry.
 */
package filetype;

import android.text.TextUtils;

import com.lib.filepicker.data.FilePickData;
import com.smart.scan.R;
import com.smart.scan.dao.ScanResultBean;

import java.util.Locale;

/** File kinds told by the file name's extension, and the icon for each kind. */
public class FileTypeUtils {

    /**
     * The comparison is exact, so the listed extensions must be lower-case and without the dot. A
     * null or empty path yields "", which matches none of them.
     */
    private static boolean hasExt(String path, String... exts) {
        String ext = getExt(path);
        for (String e : exts) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** Lower-case extension without the dot; "" when the name has none. */
    private static String getExt(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        // The query is cut off first, so "a.pdf?v=2" reads as pdf. The last '/' then splits off
        // the directory, so a dot in a folder name ("dir.v1/readme") gives no extension.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts: "x.tar.gz" gives "gz", and a name ending in a
        // dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImage(String path) {
        return hasExt(path, "jpg", "jpeg", "png", "webp", "bmp", "gif", "heic", "heif");
    }

    public static boolean isPdf(String path) {
        return hasExt(path, "pdf");
    }

    /** Whether a picked file is a PDF, told by its name. */
    public static boolean isPdfFile(FilePickData data) {
        return data != null && isPdf(data.getFileName());
    }

    public static boolean isWord(String path) {
        return hasExt(path, "doc", "docx");
    }

    public static boolean isExcel(String path) {
        return hasExt(path, "xls", "xlsx");
    }

    public static boolean isPpt(String path) {
        return hasExt(path, "ppt", "pptx");
    }

    public static boolean isTxt(String path) {
        return hasExt(path, "txt");
    }

    /**
     * No extension appears in two lists, so the first kind that matches decides the icon. Unknown,
     * empty or null paths get file_im_other.
     */
    public static int getFileIconRes(String path) {
        if (isPdf(path)) {
            return R.drawable.file_im_pdf;
        } else if (isWord(path)) {
            return R.drawable.file_im_word;
        } else if (isExcel(path)) {
            return R.drawable.file_im_excel;
        } else if (isPpt(path)) {
            return R.drawable.file_im_ppt;
        } else if (isTxt(path)) {
            return R.drawable.file_im_txt;
        } else if (isImage(path)) {
            return R.drawable.file_im_image;
        }
        return R.drawable.file_im_other;
    }

    /** The icon for a record's source file; of a "|"-joined source the first entry counts. */
    public static int getIconResId(ScanResultBean bean) {
        // A null bean or null source reaches getFileIconRes as null and gets the generic icon. For
        // example, "a.pdf|b.jpg" is cut to "a.pdf" and gets the pdf icon.
        String source = bean == null ? null : bean.getSource();
        if (source != null && source.contains("|")) {
            source = source.substring(0, source.indexOf('|'));
        }
        return getFileIconRes(source);
    }

    public static int getDefaultIcon(ScanResultBean bean) {
        return getIconResId(bean);
    }
}
