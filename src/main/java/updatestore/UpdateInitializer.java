package updatestore;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;

/**
 * The upgrade folder and the packages ready in it. A finished package's path is kept under its
 * MD5 (the full package's md5, or the diff's file md5 for a merged one).
 */
public final class UpdateInitializer {

    public static void init() {
        getDownloadDir();
    }

    public static File getDownloadDir() {
        File dir = new File(CommonUtil.getContext().getFilesDir(), "upgrade");
        dir.mkdirs();
        return dir;
    }

    public static File getApkFile(UnityUpdateResponse response) {
        for (String key : new String[]{response.getMd5(), response.getDiff_file_md5()}) {
            if (key != null && !key.isEmpty()) {
                String path = SPUtil.getValue(key, "");
                if (!path.isEmpty() && new File(path).isFile()) {
                    return new File(path);
                }
            }
        }
        return null;
    }

    public static boolean isApkReady(UnityUpdateResponse response) {
        return getApkFile(response) != null;
    }
}
