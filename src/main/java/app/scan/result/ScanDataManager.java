/*
 * A static facade over the scan-result storage helpers in ScanResultUtilsKt, plus two methods that
 * turn a result into display text. Most methods just forward their arguments; the create and
 * update-from-bitmap calls first stamp the current time in milliseconds. getBeanDescription builds
 * a label from a result's answer and question and falls back to the category's fixed label from
 * getTagDescription.
 */
package app.scan.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.dao.ScanResultBean;

import java.util.List;

/**
 * Static entry points for storing, querying and describing scan results.
 */
public class ScanDataManager {

    @Deprecated
    public static String getTagDescription(String tag) {
        Log.d("ScanDataManager", "getTagDes: " + tag);
        if (tag == null) return "";
        switch (tag) {
            case "FILE": return "文件扫描";
            case "DOC":
            case "PDF": return "文件转换";
            case "CERT": return "证件扫描";
            case "COUNT": return "扫描计数";
            case "AREA": return "面积测量";
            case "WORD": return "文字识别";
            case "HANDWRITE": return "擦除手写";
            case "TRANS": return "翻译";
            case "RECOG": return "拍照识物";
            case "HOMEWORK_MATH":
            case "HOMEWORK_EN_1":
            case "HOMEWORK_EN_2":
            case "HOMEWORK_EN_3": return "作业批改";
        }
        return "";
    }

    public static List<ScanResultBean> loadAll() {
        return ScanResultUtilsKt.getAllScanResults();
    }

    public static ScanResultBean getBeanById(long id) {
        return ScanResultUtilsKt.getScanResultById(id);
    }

    /**
     * This calls the excluding query, unlike queryByTypes, so the given types are left out of
     * the result.
     */
    public static List<ScanResultBean> queryExcludingTypes(String[] types) {
        return ScanResultUtilsKt.getScanResultsExcludingTypes(types);
    }

    public static List<ScanResultBean> queryByTypes(String... types) {
        return ScanResultUtilsKt.getScanResultsByTypes(types);
    }

    public static String joinPaths(List<String> paths) {
        return ScanResultUtilsKt.joinPaths(paths);
    }

    public static void rename(ScanResultBean bean, String newName) {
        ScanResultUtilsKt.renameScanResult(bean, newName);
    }

    public static ScanResultBean createBean(String path, FeatureEntryData tag, int state) {
        long now = System.currentTimeMillis();
        // The trailing argument is always null from this entry point.
        return ScanResultUtilsKt.saveScanResult(path, now, tag, state, null);
    }

    public static ScanResultBean createBeanFromBitmap(Context context, Bitmap bitmap, FeatureEntryData tag, int state) {
        long now = System.currentTimeMillis();
        return ScanResultUtilsKt.createScanResultFromBitmap(context, bitmap, now, tag, state);
    }

    public static ScanResultBean updateBeanFromBitmap(Context context, Bitmap bitmap, FeatureEntryData tag, int state, ScanResultBean origin) {
        long now = System.currentTimeMillis();
        return ScanResultUtilsKt.updateScanResultFromBitmap(context, bitmap, now, tag, state, origin);
    }

    public static ScanResultBean updateState(ScanResultBean origin, String path, int state) {
        // Same as updateStateFlagged with the flag fixed to true.
        return ScanResultUtilsKt.updateScanResultPath(origin, path, state, true);
    }

    public static ScanResultBean updateStateFlagged(ScanResultBean origin, String path, int state, boolean isNew) {
        return ScanResultUtilsKt.updateScanResultPath(origin, path, state, isNew);
    }

    public static void deleteBean(ScanResultBean bean) {
        ScanResultUtilsKt.removeScanResult(bean);
    }

    public static void clearAll() {
        ScanResultUtilsKt.removeRecentScanResults();
    }

    public static void updateFile(ScanResultBean bean, String path) {
        ScanResultUtilsKt.updateScanResultFile(bean, path);
    }

    public static ScanResultBean updateResource(ScanResultBean bean, String path) {
        return ScanResultUtilsKt.updateScanResultResource(bean, path);
    }

    public static ScanResultBean updateDataPath(ScanResultBean bean, String path) {
        return ScanResultUtilsKt.updateDataPath(bean, path);
    }

    public static List<String> splitPaths(String paths) {
        return ScanResultUtilsKt.splitPaths(paths);
    }

    public static String mergePaths(String path, String targetPath) {
        return ScanResultUtilsKt.mergePaths(path, targetPath);
    }

    public static String getBeanDescription(ScanResultBean bean) {
        if (bean == null) return "";
        // Example: answer "Math", question "Q3" gives "Math-Q3"; an empty answer gives "Q3"; a
        // question equal to the answer gives just "Math"; if both are empty, the category's tag
        // label is returned.
        String des = bean.getAnswer();
        if (!TextUtils.isEmpty(bean.getQuestion()) && !TextUtils.equals(des, bean.getQuestion())) {
            if (TextUtils.isEmpty(des)) {
                des = bean.getQuestion();
            } else {
                des = des + "-" + bean.getQuestion();
            }
        }
        if (TextUtils.isEmpty(des)) {
            return getTagDescription(bean.getCategory());
        }
        return des;
    }

    public static void refreshBean(ScanResultBean bean) {
        ScanResultUtilsKt.touchScanResult(bean);
    }
}
