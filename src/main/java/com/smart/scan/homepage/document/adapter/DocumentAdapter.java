/*
 * Binds each scanned-result wrapper into a list row with a thumbnail, a name, an update time and
 * an optional tag. The row shows either delete, rename and share buttons or, in edit mode, a
 * selection toggle. Selection lives in each wrapper's selected flag, and deletes, renames and
 * selection changes are handed to the CallBack for the owner to act on. Tapping a row or sharing
 * routes by the bean's numeric type: types 1 and 2 are checked for a usable source first, 4 and 5
 * show tip dialogs, and type 3 is opened through the AI tutor service or ResultRouter.
 */
package com.smart.scan.homepage.document.adapter;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lib.remote.RequestCallback;
import com.lib.service.data.WlbEvent;
import com.lib.service_aitutor.IAiTutorService;
import com.smart.scan.R;
import com.smart.scan.api.ScanRequests;
import com.smart.scan.camera.CropResultActivity;
import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.files.FilePickActivity;
import com.smart.scan.processor.ResultRouter;
import com.smart.scan.share.ui.ShareHelper;
import com.smart.scan.widget.OneButtonDialog;

import java.io.File;
import java.util.List;

import toast.ToastHelper;

import utils.ActivityUtils;
import util.ClickGuard;
import util.DateUtils;
import util.DisplayUtils;
import utils.DialogUtils;

import service.ServiceLocator;

import filetype.FileTypeUtils;

import app.scan.result.ScanDataManager;

import app.scanresult.ScanResultWrapper;

import app.scan.constant.GroupNameResolver;

import imageloader.ImageLoadUtils;

import app.navigation.AppNavigatorKt;

import org.jetbrains.annotations.NotNull;

public class DocumentAdapter extends BaseQuickAdapter<ScanResultWrapper, BaseViewHolder> {

    /**
     * Context for every dialog, image load and screen launch started from this adapter; it is set
     * once in the constructor.
     */
    public FragmentActivity activity;
    /**
     * Read only while a row is bound, so a change takes effect on rows as they are rebound.
     */
    public boolean editMode = false;
    /**
     * May stay null; every place that calls it checks for null first.
     */
    public CallBack callback;
    
    // AI Tutor集成
    public IAiTutorService aiTutorService = IAiTutorService.opt();

    public DocumentAdapter(FragmentActivity activity) {
        super(R.layout.layout_item_document_adapter);
        this.activity = activity;
    }

    // 设置是否是编辑模式
    public void setEditMode(boolean editMode) {
        // Does not notify the list itself, so the caller must refresh the rows to swap the edit
        // and select controls.
        this.editMode = editMode;
    }

    // 当前是否有选中项
    public boolean hasSelected() {
        // Returns on the first selected wrapper and skips null entries; a null or empty list gives
        // false.
        if (mData != null) {
            for (ScanResultWrapper imageDirWrapper : mData) {
                if (imageDirWrapper != null && imageDirWrapper.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void convert(@NonNull @NotNull BaseViewHolder helper, ScanResultWrapper item) {
        // Rows with no wrapper or no bean are left as they were bound last time.
        if (item == null || helper == null || item.bean == null) {
            return;
        }
        
        // 检查是否是作业类型
        boolean isHomeworkType = aiTutorService != null && 
                aiTutorService.isHomeworkType(item.bean.getPath());
        
        // The thumbnail is reloaded on every bind because row views are recycled between items.
        loadThumbnail((ImageView) helper.getView(R.id.iv_pic), item.bean);
        
        helper.setOnClickListener(R.id.ll_des, v -> {
            onItemClick(item, v);
        });
        
        helper.setText(R.id.tv_title, item.bean.getName());
        // Shows the update time as, for example, 2020-01-02 03:04:05 in the "yyyy-MM-dd HH:mm:ss"
        // pattern.
        helper.setText(R.id.tv_time, DateUtils.format(item.bean.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
        
        String tag = ScanDataManager.getBeanDescription(item.bean);

        // A null or empty description hides the tag view rather than showing a blank label.
        if (TextUtils.isEmpty(tag)) {
            helper.setVisible(R.id.tv_tag, false);
        } else {
            helper.setVisible(R.id.tv_tag, true);
            helper.setText(R.id.tv_tag, tag);
        }

        // Visibility and listeners are set in both branches because a recycled row may carry the
        // other mode's state.
        if (editMode) {
            helper.getView(R.id.cl_edit).setVisibility(View.GONE);
            helper.getView(R.id.rb_select).setVisibility(View.VISIBLE);
            // The icon mirrors the wrapper's selected flag, so selections survive scrolling.
            helper.setImageResource(R.id.rb_select, item.selected ? R.drawable.icon_select : R.drawable.icon_un_select);
            helper.setOnClickListener(R.id.rb_select, v -> {
                onSelectClick(item, helper, v);
            });
        } else {
            helper.getView(R.id.cl_edit).setVisibility(View.VISIBLE);
            helper.getView(R.id.rb_select).setVisibility(View.GONE);
            helper.setOnClickListener(R.id.fl_delete, v -> {
                onDeleteClick(item, v);
            });
            helper.setOnClickListener(R.id.fl_rename, v -> {
                onRenameClick(item, v);
            });
            
            // 作业类型不支持分享
            if (isHomeworkType) {
                // Both branches set share visibility, so a recycled homework row does not hide
                // sharing for a later non-homework item.
                helper.getView(R.id.fl_share).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.fl_share).setVisibility(View.VISIBLE);
                helper.setOnClickListener(R.id.fl_share, v -> {
                    onShareClick(item, v);
                });
            }
        }
    }

    public void updateItems(List<ScanResultWrapper> list) {
        this.setNewData(list);
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    /**
     * Flags every non-null wrapper and reports through the callback, but calls no
     * notifyDataSetChanged, so icons follow when rows are rebound.
     */
    public void selectAll() {
        if (mData != null) {
            for (ScanResultWrapper document : mData) {
                if (document != null)
                    document.selected = true;
            }
        }
        if (callback != null) {
            callback.selectedStatusChange();
        }
    }

    /**
     * Clears every flag and refreshes all rows; the callback is not told of this change.
     */
    public void deselectAll() {
        if (mData != null) {
            for (ScanResultWrapper document : mData) {
                if (document != null)
                    document.selected = false;
            }
            notifyDataSetChanged();
        }
    }

    private void onItemClick(ScanResultWrapper item, View v) {
        // Taps arriving too soon after an earlier one are dropped, which keeps a double tap from
        // opening two screens.
        if (ClickGuard.isFastClick()) {
            return;
        }
        openResult(item.bean);
    }

    /**
     * 根据扫描结果类型打开对应的页面
     * @param resultBean 扫描结果Bean
     */
    public final void openResult(ScanResultBean resultBean) {
        // Works on the bean alone, so the same routing is used for row taps and for any caller
        // holding just a ScanResultBean.
        if (resultBean == null) {
            return;
        }
        
        // 检查是否是作业类型的扫描结果
        boolean isHomeworkType = aiTutorService != null &&
                aiTutorService.isHomeworkType(resultBean.getPath());
        
        // 优先处理类型3
        if (resultBean.getType() == 3) {
            // 如果是作业类型，使用AI Tutor模块打开
            if (isHomeworkType) {
                // isHomeworkType is only true when aiTutorService is non-null, so this call is
                // guarded.
                aiTutorService.toHomeworkResult(activity, resultBean, "document");
            } else {
                // 使用ResultRouter处理
                ResultRouter.route(activity, resultBean, "document");
            }
            // Type 3 always returns here and never reaches the switch below.
            return;
        }
        
        // 根据扫描结果类型打开对应的页面
        switch (resultBean.getType()) {
            // Types 1 and 2 share the source checks and the choice between the image screen and
            // the file screen.
            case 1:
            case 2:
                // 检查文件是否存在
                String filePath = resultBean.getSource();
                // The empty-source check runs before the homework check, so homework entries
                // without a source also stop with the toast.
                if (TextUtils.isEmpty(filePath)) {
                    ToastHelper.show("数据异常,文件已毁坏,请删除此条目");
                    return;
                }
                
                // 如果是作业类型，使用AI Tutor模块打开
                if (isHomeworkType) {
                    aiTutorService.toHomeworkResult(activity, resultBean, "document");
                    return;
                }
                
                // 检查文件是否存在（URL或本地文件）
                if (URLUtil.isValidUrl(filePath)) {
                    // 网络资源URL
                    if (FileTypeUtils.isImage(filePath)) {
                        // For a URL the image test is made on the URL string itself; nothing is
                        // downloaded or checked for existence.
                        CropResultActivity.start(activity, resultBean, "document");
                    } else {
                        FilePickActivity.start(resultBean);
                    }
                } else {
                    // 本地文件路径检查
                    File file = new File(filePath);
                    // A local path must exist and be a regular file; a directory or a missing file
                    // gets the damaged-data toast.
                    if (file.exists() && file.isFile()) {
                        if (FileTypeUtils.isImage(file.getName())) {
                            CropResultActivity.start(activity, resultBean, "document");
                        } else {
                            FilePickActivity.start(resultBean);
                        }
                    } else {
                        ToastHelper.show("数据异常,文件已毁坏,请删除此条目");
                    }
                }
                break;
            // Type 4 means still processing and type 5 means failed; any other type is ignored on
            // tap.
            case 4:
                showProcessingTip();
                break;
            case 5:
                showRetryTip();
                break;
            default:
                break;
        }
    }

    /**
     * 加载预览图
     * @param ivPic 图片view
     * @param bean 数据Bean
     */
    public final void loadThumbnail(ImageView ivPic, ScanResultBean bean) {
        // Any Throwable is swallowed, so on failure the view keeps whatever image it already held,
        // possibly from a recycled row.
        try {
            // 获取图片资源路径
            String source = "";
            // For tutor groups the source is used only when there is no remark and the group is
            // not text-only; otherwise source stays empty and the default icon is shown.
            if (GroupNameResolver.isTutorGroup(bean.getPath())) {
                // 无备注时使用源文件
                if (TextUtils.isEmpty(bean.getRemark()) && (!GroupNameResolver.isTextOnlyGroup(bean.getPath()))) {
                    source = bean.getSource();
                }
            } else if (TextUtils.equals(bean.getPath(), "WORD") 
                    || TextUtils.equals(bean.getPath(), "TRANS") 
                    || TextUtils.equals(bean.getPath(), "QUESTION_ANSWER") 
                    || TextUtils.equals(bean.getPath(), "HOMEWORK_CORRECTION")
                    || TextUtils.equals(bean.getPath(), "ARITHMETIC_CORRECTION")
                    || TextUtils.equals(bean.getPath(), "WRITING_CORRECTION")
                    || TextUtils.equals(bean.getPath(), "CHINESE_WRITING")
                    || TextUtils.equals(bean.getPath(), "ENGLISH_WRITING")) {
                // 这些类型使用源文件
                source = bean.getSource();
            } else {
                // For other paths an empty remark falls back to the source, an image remark is
                // used instead, and a non-image remark leaves source empty, giving the default
                // icon.
                if (TextUtils.isEmpty(bean.getRemark())) {
                    // 其他类型，使用源文件
                    source = bean.getSource();
                } else if (FileTypeUtils.isImage(bean.getRemark())) {
                    // 其他类型，使用图片备注信息
                    source = bean.getRemark();
                }
            }

            File imageFile = null;
            if (!TextUtils.isEmpty(source)) {
                // The source can list several paths; only the first is taken, and only if it has
                // an image type.
                List<String> files = ScanDataManager.splitPaths(source);
                if (files != null && files.size() > 0) {
                    // 第一张图作为缩略图
                    String imagePath = files.get(0);
                    if (FileTypeUtils.isImage(imagePath)) {
                        imageFile = new File(imagePath);
                    }
                }
            }

            // Loads the file with 10f rounded corners at the view's current width and height; a
            // missing file or non-image path falls back to the bean's default icon.
            if (imageFile != null && imageFile.isFile() && imageFile.exists()) {
                // 直接使用加载缩略图方法设置到view上
                ImageLoadUtils.loadRounded(activity, ivPic, imageFile, 10f, ivPic.getWidth(), ivPic.getHeight(), false);
            } else {
                // 设置默认图片
                ivPic.setImageResource(FileTypeUtils.getDefaultIcon(bean));
            }

        } catch (Throwable ignore) {
        }
    }

    /**
     * Toggles one wrapper and redraws only this row's icon, then reports the change so the owner
     * can update counts or buttons.
     */
    private void onSelectClick(ScanResultWrapper item, BaseViewHolder helper, View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        item.selected = !item.selected;
        helper.setImageResource(R.id.rb_select, item.selected ? R.drawable.icon_select : R.drawable.icon_un_select);
        if (callback != null) {
            callback.selectedStatusChange();
        }
    }

    private void onDeleteClick(ScanResultWrapper item, View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // 删除弹窗
        showDeleteDialog(item);
    }

    private void onShareClick(ScanResultWrapper item, View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        shareFile(item.bean);
    }

    /**
     * Shared by the row button and outside callers; it needs a non-empty source, and for a local
     * path that path must be an existing regular file.
     */
    public final void shareFile(ScanResultBean resultBean) {
        if (TextUtils.isEmpty(resultBean.getSource())) {
            ToastHelper.show("数据已损坏，请删除此条目");
            return;
        }

        // URL sources skip the file check and go straight to the type switch.
        if (!URLUtil.isValidUrl(resultBean.getSource())) {
            File file = new File(resultBean.getSource());
            if (!file.exists() || !file.isFile()) {
                ToastHelper.show("数据已损坏，请删除此条目");
                return;
            }
        }
        // Type 3 is not listed, so it falls to default and is shared at once with no feature
        // check.
        switch (resultBean.getType()) {
            case 1:
            case 2:
                // The group resolved from path and md5 is sent with the OCR result for a feature
                // check; success shares and logs the event, failure opens the VIP page.
                String group = GroupNameResolver.resolve(resultBean.getPath(), resultBean.getMd5());
                ScanRequests.featureAuth2(group, resultBean.getOcrResult(), new RequestCallback<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object data) {
                        ShareHelper.shareScanResult(activity, resultBean);
                        sendShareEvent(resultBean.getOcrResult());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onFail(int ret, @Nullable String msg) {
                        // onCompleted does nothing, so a failed check is only logged here before
                        // the VIP page opens.
                        Log.w(BaseQuickAdapter.TAG, "onFail: " + ret + ", " + msg);
                        AppNavigatorKt.openVipWithStats(resultBean.getOcrResult(), "document", null);
                    }
                });
                break;
            case 4:
                showProcessingTip();
                break;
            case 5:
                showRetryTip();
                break;
            default:
                ShareHelper.shareScanResult(activity, resultBean);
                sendShareEvent(resultBean.getOcrResult());
                break;
        }
    }

    /**
     * Sends one share click event for the document page, with the caller's value as the event
     * value.
     */
    public final void sendShareEvent(String value1) {
        WlbEvent event = new WlbEvent.Builder("click")
                .setAction("share")
                .setElement("button")
                .setValue(value1)
                .setPage("document")
                .build();
        ServiceLocator.getInstance().sendEvent(event);
    }

    /**
     * Cancelable single-button dialog; it is used for type 4 on both open and share.
     */
    public final void showProcessingTip() {
        // 处理中文案
        OneButtonDialog.with(activity)
                .message(R.string.tip_task_in_doing)
                .cancelable(true)
                .buttonText(R.string.look_later)
                .show();
    }

    /**
     * Same dialog shape, used for type 5 on both open and share.
     */
    public final void showRetryTip() {
        //提示失败，重试
        OneButtonDialog.with(activity)
                .message(R.string.tip_task_failed_then_retry)
                .cancelable(true)
                .buttonText(R.string.i_know)
                .show();
    }

    private void onRenameClick(ScanResultWrapper item, View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        showRenameDialog(item.bean);
    }

    /**
     * 显示删除弹窗
     */
    public final void showDeleteDialog(ScanResultWrapper item) {
        // A dialog cannot be shown on a destroyed activity, so this check comes first.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (item == null) {
            return;
        }

        // The dialog is shown before the custom view and size are set; the window attributes are
        // then applied to the visible dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(dialogInterface -> {

        });
        DialogUtils.show(dialog);
        View confirmDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);
        View flCancel = confirmDialogView.findViewById(R.id.fl_cancel);
        View flSure = confirmDialogView.findViewById(R.id.fl_sure);

        flCancel.setOnClickListener(v -> DialogUtils.dismiss(dialog));
        flSure.setOnClickListener(v -> {
            // delete() takes no argument, so the item is flagged selected before the callback runs
            // and the selected flags are what identify it.
            item.selected = true;
            if (callback != null) {
                callback.delete();
            }
            DialogUtils.dismiss(dialog);
        });

        dialog.setContentView(confirmDialogView);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Leaves 20dp on each side; at density 3 on a 1080px-wide screen that is 960px wide and
        // 600px high.
        attributes.width = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(40f);
        attributes.height = DisplayUtils.dp2px(200f);
        window.setAttributes(attributes);
    }

    /**
     * Shares the delete dialog's show, then set view and size sequence, with a taller 228dp window
     * for the input field.
     */
    public final void showRenameDialog(ScanResultBean resultBean) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (resultBean == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(dialogInterface -> {

        });
        DialogUtils.show(dialog);
        View renameDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_re_name, null);
        EditText etInput = renameDialogView.findViewById(R.id.et_input);
        View flCancel = renameDialogView.findViewById(R.id.fl_cancel);
        View flSure = renameDialogView.findViewById(R.id.fl_sure);
        View ivDeleted = renameDialogView.findViewById(R.id.iv_deleted);
        etInput.setText(resultBean.getName());
        // Places the cursor after the current name; a null name puts it at 0.
        etInput.setSelection(resultBean.getName() == null ? 0 : resultBean.getName().length());
        // Clears the input without closing the dialog.
        ivDeleted.setOnClickListener(v -> {
            etInput.setText("");
        });

        flCancel.setOnClickListener(v -> DialogUtils.dismiss(dialog));
        flSure.setOnClickListener(v -> {
            // Writes the new name into the bean before reporting, and an empty input is accepted
            // as is; the bean changes even when no callback is set.
            resultBean.setName(etInput.getText() == null ? "" : etInput.getText().toString());
            if (callback != null) {
                callback.update(resultBean);
            } 
            DialogUtils.dismiss(dialog);
        });

        dialog.setContentView(renameDialogView);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(40f);
        attributes.height = DisplayUtils.dp2px(228f);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this AlertDialog reach the soft
        // keyboard, and the input mode opens the keyboard right away.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        window.setAttributes(attributes);
    }
}
