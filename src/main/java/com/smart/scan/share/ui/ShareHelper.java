/*
 * Builds and drives a bottom share sheet for scanned files and images. Callers pass a map from
 * format key to paths to showShareDialog: shareScanResultBean groups a record's paths by
 * resolveShareKey, and shareImages and shareFile wrap a plain list under the image key. The dialog
 * fills an image picker and a format list, then wires its buttons to shareToWeChat,
 * shareImageToMoments, shareViaSystem and saveSelectedImages. Each handler reads the user's choice
 * from the same ShareFormatAdapter and ShareImageAdapter and, on success, may dismiss the dialog
 * and finish the hosting activity.
 */
package com.smart.scan.share.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.base.util.FileUtils;
import com.lib.bizcommon.storage.ScanStorage;
import com.smart.scan.MainActivity;
import com.smart.scan.R;
import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.databinding.DialogShareBinding;
import com.smart.scan.platform.ScanPlatform;
import com.smart.scan.share.ShareDispatcher;
import com.smart.scan.share.WXShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import toast.ToastHelper;

import util.ClickGuard;
import app.util.CollectionUtils;
import util.DisplayUtils;

import ui.loading.LoadingDialog;

import filetype.FileTypeUtils;

import app.scan.result.ScanDataManager;

import util.ListUtils;

public class ShareHelper {
    public static final String TAG = "OooO00o";
    /**
     * Format keys. They are the keys of every shareObjMap built here, and the selected key from
     * ShareFormatAdapter is compared with them and used to look up paths.
     */
    public static final String KEY_IMAGE = "key_img";
    public static final String KEY_PDF = "key_pdf";
    public static final String KEY_WORD = "key_word";
    public static final String KEY_PPT = "key_ppt";
    public static final String KEY_EXCEL = "key_excel";
    public static final String KEY_TXT = "key_txt";

    /**
     * Only the image format is accepted, and only the first selected image is sent. The second
     * argument to shareImage is 1 here, where shareToWeChat passes 0.
     */
    public static void shareImageToMoments(
            ShareFormatAdapter formatAdapter,
            ShareImageAdapter imageAdapter,
            WXShareManager.ShareCallBack callBack,
            View v) {
        String key = formatAdapter.getSelectedKey();
        if (TextUtils.isEmpty(key)) {
            ToastHelper.showText("请选择正确的分享格式！");
        } else {
            if (TextUtils.equals(ShareHelper.KEY_IMAGE, key)) {
                List<String> imgList = imageAdapter.getSelectedImages();
                if (imgList == null || imgList.isEmpty()) {
                    ToastHelper.showText("请选择图片！");
                } else {
                    WXShareManager.shareImage(imgList.get(0), 1, callBack);
                }
            } else {
                ToastHelper.showText("该文件格式无法分享至朋友圈！");
            }
        }
    }

    /**
     * Tests categories in a fixed order: image, pdf, word, excel, ppt, txt. Each category after
     * image matches either FileTypeUtils' path check or the MIME type from FileUtils. For example,
     * a path whose type is "text/plain" and that fails the earlier checks gives KEY_TXT. An
     * unrecognised file gives "", which the grouping loop in shareScanResultBean skips.
     */
    @NonNull
    public static String resolveShareKey(String filePath) {
        String type = FileUtils.getMimeType(filePath);
        String key;
        // The image category is decided by the path check alone, and it wins over any MIME match
        // below.
        if (FileTypeUtils.isImage(filePath)) {
            key = KEY_IMAGE;
        } else if (FileTypeUtils.isPdf(filePath) || TextUtils.equals(type, "application/pdf")) {
            key = KEY_PDF;
        } else if (FileTypeUtils.isWord(filePath)
                || TextUtils.equals(type, "application/msword")
                || TextUtils.equals(type, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            key = KEY_WORD;
        } else if (FileTypeUtils.isExcel(filePath)
                || TextUtils.equals(type, "application/vnd.ms-excel")
                || TextUtils.equals(type, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            key = KEY_EXCEL;
        } else if (FileTypeUtils.isPpt(filePath)
                || TextUtils.equals(type, "application/vnd.ms-powerpoint")
                || TextUtils.equals(type, "application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            key = KEY_PPT;
        } else if (FileTypeUtils.isTxt(filePath)
                || TextUtils.equals(type, "text/plain")) {
            key = KEY_TXT;
        } else {
            key = "";
        }
        return key;
    }

    /**
     * Formats the count into the label, so 3 selected images give "已选择3张图片". The selection
     * listener set up in showShareDialog calls this each time the picker reports a change.
     */
    public static void updateSelectedCount(DialogShareBinding binding, int selectedCount, List imageList) {
        binding.tvSelectedCount.setText(String.format("已选择%s张图片", selectedCount));
    }

    /**
     * An empty selected key means no format was chosen, so only a prompt is shown and nothing is
     * sent.
     */
    public static void shareToWeChat(
            ShareFormatAdapter formatAdapter,
            ShareImageAdapter imageAdapter,
            WXShareManager.ShareCallBack callBack,
            Map<String, List<String>> shareObjMap,
            View v) {
        String key = formatAdapter.getSelectedKey();
        if (TextUtils.isEmpty(key)) {
            ToastHelper.showText("请选择正确的分享格式！");
        } else {
            if (TextUtils.equals(KEY_IMAGE, key)) {
                List<String> imgList = imageAdapter.getSelectedImages();
                if (imgList == null || imgList.isEmpty()) {
                    ToastHelper.showText("请选择图片！");
                } else {
                    // A single image goes through shareImage, which reports back through callBack.
                    // For several images, shareMultipleImages takes no callback, so
                    // callBack.onSuccess() is called as soon as that call returns, which dismisses
                    // the dialog.
                    if (imgList.size() == 1) {
                        WXShareManager.shareImage(imgList.get(0), 0, callBack);
                    } else {
                        WXShareManager.shareMultipleImages(0, imgList);
                        callBack.onSuccess();
                    }
                }
            } else {
                // For non-image formats only the first path stored under that key is shared.
                List<String> pathList = shareObjMap.get(key);
                if (pathList == null || pathList.isEmpty()) {
                    ToastHelper.showText("数据异常，请稍后重试！");
                } else {
                    WXShareManager.shareFile(pathList.get(0), 0, callBack);
                }
            }
        }
    }

    public static void shareViaSystem(
            ShareFormatAdapter formatAdapter,
            ShareImageAdapter imageAdapter,
            FragmentActivity activity,
            Map<String, List<String>> shareObjMap,
            View v) {
        // Repeated fast taps are dropped, because each accepted tap can start a save and open
        // another loading dialog.
        if (ClickGuard.isFastClick()) {
            return;
        }
        String key = formatAdapter.getSelectedKey();
        if (TextUtils.isEmpty(key)) {
            ToastHelper.showText("请选择正确的分享格式！");
        } else {
            if (TextUtils.equals(KEY_IMAGE, key)) {
                if (imageAdapter.hasSelection()) {
                    // The loading dialog covers the asynchronous save, and both storage callbacks
                    // dismiss it before they continue.
                    final LoadingDialog loadingDialog = LoadingDialog.show(activity);
                    // Selected images are first copied through ScanStorage into Uris;
                    // ShareDispatcher then shares those Uris rather than the raw paths.
                    ScanStorage.INSTANCE.saveImagesForShare(activity, imageAdapter.getSelectedImages(), new ScanStorage.IStorageCallback<List<Uri>>() {
                        @Override
                        public void onSuccess(List<Uri> uriList) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ShareDispatcher.INSTANCE.shareImageUris(uriList);
                        }

                        @Override
                        public void onFailed() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastHelper.showText("保存失败！");
                        }
                    });
                } else {
                    ToastHelper.showText("请选择图片！");
                }
            } else {
                List<String> pathList = shareObjMap.get(key);
                if (pathList == null || pathList.isEmpty()) {
                    ToastHelper.showText("请选择文件！");
                } else {
                    // Local files are copied to shareable uris first
                    if (pathList.get(0).startsWith(File.separator)) {
                        final LoadingDialog loadingDialog = LoadingDialog.show(activity);
                        ScanStorage.INSTANCE.saveFilesForShare(activity, pathList, new ScanStorage.IStorageCallback<List<Uri>>() {
                            @Override
                            public void onSuccess(List<Uri> uriList) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                ShareDispatcher.INSTANCE.shareFileUris(uriList);
                            }

                            @Override
                            public void onFailed() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                ToastHelper.showText("保存失败！");
                            }
                        });
                    } else {
                        ShareDispatcher.INSTANCE.sharePaths(pathList);
                    }
                }
            }
        }
    }

    /**
     * Saves the selected images to the album, and only when the image format is chosen. On success
     * it shows a toast, dismisses the sheet and, if isFinishAtSuccess is set, finishes the
     * activity.
     */
    public static void saveSelectedImages(
            ShareFormatAdapter formatAdapter,
            ShareImageAdapter imageAdapter,
            FragmentActivity activity,
            AlertDialog dialog,
            boolean isFinishAtSuccess,
            View v) {
        String key = formatAdapter.getSelectedKey();
        if (TextUtils.isEmpty(key)) {
            ToastHelper.showText("请选择正确的分享格式！");
        } else {
            if (TextUtils.equals(KEY_IMAGE, key)) {
                // Without a selection nothing is saved and the user is asked to pick images.
                if (imageAdapter.hasSelection()) {
                    ScanStorage.INSTANCE.saveImagesToAlbum(activity, imageAdapter.getSelectedImages(), new ScanStorage.IStorageCallback<List<String>>() {
                        @Override
                        public void onSuccess(List<String> pathList) {
                            ToastHelper.showText("保存成功！");
                            dialog.dismiss();
                            if (isFinishAtSuccess) {
                                // A destroyed activity or a MainActivity is never finished, so the
                                // main screen survives a successful save.
                                if (activity != null && !activity.isDestroyed() && !(activity instanceof MainActivity)) {
                                    activity.finish();
                                }
                            }
                        }

                        @Override
                        public void onFailed() {
                            ToastHelper.showText("保存失败！");
                        }
                    });
                } else {
                    ToastHelper.showText("请选择图片！");
                }
            } else {
                ToastHelper.showText("请选中图片格式！");
            }
        }
    }

    /**
     * Always passes true, so a successful share or save closes the calling screen unless that
     * screen is MainActivity.
     */
    public static void shareScanResult(
            FragmentActivity activity,
            ScanResultBean scanResultBean) {
        shareScanResultBean(activity, scanResultBean, true);
    }

    /** The share sheet for a result screen's record (as shareScanResult). */
    public static void share(FragmentActivity activity, ScanResultBean scanResultBean) {
        shareScanResult(activity, scanResultBean);
    }

    /**
     * Wraps one path or URI into a one-element list and opens the sheet through shareImages, so
     * the entry is listed under KEY_IMAGE and shown in the image picker. An empty string only
     * shows the data-exception toast.
     */
    public static void shareFile(FragmentActivity activity, String fileUri, boolean isFinishAtSuccess) {
        if (TextUtils.isEmpty(fileUri)) {
            ToastHelper.showRes(R.string.tip_data_exception);
        } else {
            List<String> list = new ArrayList<>();
            list.add(fileUri);
            shareImages(activity, list, isFinishAtSuccess);
        }
    }

    /**
     * Requires a non-null bean with a non-empty source; otherwise it only logs. The remark is
     * split into paths, and each path is grouped under its resolved key in list order. For
     * example, remark paths a.pdf and b.jpg with source c.jpg give {pdf:[a.pdf], img:[b.jpg]}.
     */
    public static void shareScanResultBean(
            FragmentActivity activity,
            ScanResultBean scanResultBean,
            boolean isFinishAtSuccess) {
        if (scanResultBean == null) {
            Log.d(TAG, "scanResult bean is null");
        } else if (TextUtils.isEmpty(scanResultBean.getSource())) {
            Log.d(TAG, "file path is null");
        } else {
            Map<String, List<String>> shareObjMap = new HashMap<>();
            List<String> rawFilePathList = ScanDataManager.splitPaths(scanResultBean.getRemark());
            for (String rawFilePath : rawFilePathList) {
                String key = resolveShareKey(rawFilePath);
                if (!TextUtils.isEmpty(key)) {
                    List<String> pathList = shareObjMap.get(key);
                    if (pathList == null) {
                        pathList = new ArrayList<>();
                    }
                    pathList.add(rawFilePath);
                    // The put is needed for a newly created list; for an existing list it stores
                    // the same object again.
                    shareObjMap.put(key, pathList);
                }
            }
            List<String> imgList = shareObjMap.get(KEY_IMAGE);
            // The source fills in as the image entry only when no remark path produced images. For
            // example, a remark of only a.pdf and source c.jpg adds img:[c.jpg].
            if ((imgList == null || imgList.isEmpty()) && FileTypeUtils.isImage(scanResultBean.getSource())) {
                imgList = new ArrayList<>();
                imgList.add(scanResultBean.getSource());
                shareObjMap.put(KEY_IMAGE, imgList);
            }
            if (shareObjMap.isEmpty()) {
                // When nothing was grouped, the source alone is placed under its own key, and that
                // key is "" if resolveShareKey recognises no type.
                shareObjMap.put(resolveShareKey(scanResultBean.getSource()), ListUtils.singletonList(scanResultBean.getSource()));
            }
            if (shareObjMap.size() > 0) {
                showShareDialog(activity, shareObjMap, isFinishAtSuccess);
            }
        }
    }

    /**
     * A null or empty list only shows the data-exception toast. Otherwise the list becomes the
     * sole KEY_IMAGE entry, so the sheet offers only the image format.
     */
    public static void shareImages(FragmentActivity activity, List<String> imgList, boolean isFinishAtSuccess) {
        if (CollectionUtils.isEmpty(imgList)) {
            ToastHelper.showRes(R.string.tip_data_exception);
        } else {
            Map<String, List<String>> shareObjMap = new HashMap<>();
            shareObjMap.put(KEY_IMAGE, imgList);
            showShareDialog(activity, shareObjMap, isFinishAtSuccess);
        }
    }

    /**
     * Opens the sheet for the given map. A null or empty map only logs. Any exception while
     * building the sheet is printed and no dialog content is set up after that point.
     */
    public static void showShareDialog(
            FragmentActivity activity,
            Map<String, List<String>> shareObjMap,
            boolean isFinishAtSuccess) {
        if (shareObjMap == null || shareObjMap.isEmpty()) {
            Log.d(TAG, "map is null or map has no value");
        } else {
            try {
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialog_anim_bottom);
                dialog.setCanceledOnTouchOutside(true);
                // A ColorDrawable with no color is fully transparent, so only the inflated
                // layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                // The dialog is shown before setContentView because an AlertDialog installs its
                // own content when it is first created. Calling setContentView afterwards lets the
                // inflated layout replace that default content.
                dialog.show();
                DialogShareBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_share, null, false);
                dialog.setContentView(binding.getRoot());

                List<String> imgList = shareObjMap.get(KEY_IMAGE);
                // The image adapter is built even when imgList is null, because every button
                // handler takes it. Its listener refreshes the count label on each selection
                // change.
                ShareImageAdapter imageAdapter = new ShareImageAdapter(
                        activity,
                        imgList,
                        (selectedCount, imageList) -> updateSelectedCount(binding, selectedCount, imageList));
                // Image rows are shown only when KEY_IMAGE exists in the map; otherwise the count,
                // select-all and picker views are hidden.
                if (shareObjMap.containsKey(KEY_IMAGE)) {
                    binding.tvSelectedCount.setVisibility(View.VISIBLE);
                    binding.rvImages.setVisibility(View.VISIBLE);
                    binding.rvImages.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    binding.rvImages.setAdapter(imageAdapter);
                    // Select-all appears only for more than one image. Its selected state toggles
                    // on each tap: when selected it selects every image and reads "cancel", and
                    // the next tap unselects them all.
                    if (imgList != null && imgList.size() > 1) {
                        binding.tvSelectAll.setVisibility(View.VISIBLE);
                        binding.tvSelectAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                binding.tvSelectAll.setSelected(!binding.tvSelectAll.isSelected());
                                if (binding.tvSelectAll.isSelected()) {
                                    imageAdapter.selectAll();
                                    binding.tvSelectAll.setText(R.string.cancel);
                                } else {
                                    imageAdapter.unselectAll();
                                    binding.tvSelectAll.setText(R.string.select_all);
                                }
                            }
                        });
                    } else {
                        binding.tvSelectAll.setVisibility(View.GONE);
                    }
                } else {
                    binding.tvSelectedCount.setVisibility(View.GONE);
                    binding.tvSelectAll.setVisibility(View.GONE);
                    binding.rvImages.setVisibility(View.GONE);
                }
                binding.rvFormats.setLayoutManager(new LinearLayoutManager(activity));
                // Format rows come from the map's key set, and the selection made in this list
                // drives every button handler below.
                ShareFormatAdapter formatAdapter = new ShareFormatAdapter(activity, shareObjMap.keySet());
                binding.rvFormats.setAdapter(formatAdapter);

                // onError just shows the message. onSuccess follows the same rule as
                // saveSelectedImages: it dismisses the sheet and finishes the activity only when
                // allowed and when the activity is not a MainActivity.
                WXShareManager.ShareCallBack wxShareCallBack = new WXShareManager.ShareCallBack() {
                    @Override
                    public void onError(String toast) {
                        ToastHelper.showText(toast);
                    }

                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        if (isFinishAtSuccess) {
                            if (activity != null && !activity.isDestroyed() && !(activity instanceof MainActivity)) {
                                activity.finish();
                            }
                        }
                    }
                };

                // When isWxAppIdMissing() returns true, the WeChat and Moments buttons are shown
                // and system share is hidden; otherwise only system share is shown. Save-to-album
                // is wired in both cases.
                if (ScanPlatform.isWxAppIdMissing()) {
                    binding.shareWechat.setVisibility(View.VISIBLE);
                    binding.shareMoments.setVisibility(View.VISIBLE);
                    binding.shareSystem.setVisibility(View.GONE);
                    binding.shareWechat.setOnClickListener(
                            (v) -> shareToWeChat(formatAdapter, imageAdapter, wxShareCallBack, shareObjMap, v));
                    binding.shareMoments.setOnClickListener(
                            (v) -> shareImageToMoments(formatAdapter, imageAdapter, wxShareCallBack, v));
                } else {
                    binding.shareWechat.setVisibility(View.GONE);
                    binding.shareMoments.setVisibility(View.GONE);
                    binding.shareSystem.setVisibility(View.VISIBLE);
                    binding.shareSystem.setOnClickListener(
                            (v) -> shareViaSystem(formatAdapter, imageAdapter, activity, shareObjMap, v));
                }
                binding.saveAlbum.setOnClickListener(
                        (v) -> saveSelectedImages(formatAdapter, imageAdapter, activity, dialog, isFinishAtSuccess, v));

                // The width is set after show(), once the window has its attributes, and it takes
                // effect only when passed back through setAttributes.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = DisplayUtils.getScreenWidth();
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
